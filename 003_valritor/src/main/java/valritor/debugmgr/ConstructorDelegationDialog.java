/*
 * Builds a modal dialog with a combo box of the target class's constructors and a text field for
 * arguments. OK records that it closed the dialog and hides it; Cancel only hides it. Once the
 * dialog is hidden, a caller checks wasCloseOperationOKBtn and then reads getResultingDeclaration,
 * which builds a this(...) call from the arguments text.
 */
package valritor.debugmgr;

import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.EscapeDialog;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.views.ConstructorView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the user pick an existing constructor of the class, with its arguments, for a new
 * constructor to call first.
 */
public class ConstructorDelegationDialog extends EscapeDialog
{
    private final JComboBox<ConstructorView> constructors;
    private final JTextField arguments = new JTextField(20);
    /**
     * Stays false unless OK closed the dialog, so Cancel or any other close reads as not OK.
     */
    private boolean okButtonClosure;

    public ConstructorDelegationDialog(PkgMgrFrame pmf, ClassTarget target)
    {
        // Because the dialog is modal, a caller's setVisible(true) returns only after the dialog
        // is hidden.
        super(pmf, "Call an existing constructor", true);
        constructors = new JComboBox<>(View.getView(target.getTargetClassObject()).getConstructors());
        constructors.setName("constructors");
        arguments.setName("arguments");
        // Zero rows with two columns means rows grow as label and control pairs are added.
        JPanel rows = new JPanel(new GridLayout(0, 2, 4, 4));
        rows.add(new JLabel("Constructor:"));
        rows.add(constructors);
        rows.add(new JLabel("Arguments:"));
        rows.add(arguments);
        JButton ok = BlueJTheme.getOkButton();
        ok.addActionListener(e -> {
            okButtonClosure = true;
            setVisible(false);
        });
        JButton cancel = BlueJTheme.getCancelButton();
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        DialogManager.addOKCancelButtons(buttons, ok, cancel);
        add(rows, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(pmf);
    }

    public boolean wasCloseOperationOKBtn()
    {
        return okButtonClosure;
    }

    /**
     * @return the call, e.g. "this(1, 2);"
     */
    public String getResultingDeclaration()
    {
        // The argument text is trimmed and inserted as it is, so " 1, 2 " gives "this(1, 2);" and
        // an empty field gives "this();".
        return "this(" + arguments.getText().trim() + ");";
    }
}
