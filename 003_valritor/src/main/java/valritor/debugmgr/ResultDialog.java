/*
 * Shows the outcome of a method call as one line, "<expression> returned <type> <value>", both in
 * the frame's message area and in a non-modal dialog. Null results, primitives, Strings and values
 * without a generic type show their value string. Any other object shows "<object reference>" and
 * gets extra controls: a name field with a Get button that puts the object on the bench, and an
 * Inspect button.
 */
package valritor.debugmgr;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.debugger.ADebuggerObject;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.testmgr.record.AInvokerRecord;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the value a method returned. An object can be put on the bench under a name, or
 * inspected.
 */
public class ResultDialog extends EscapeDialog
{
    public ResultDialog(PkgMgrFrame pmf, String expression, ADebuggerObject value, AInvokerRecord ir)
    {
        super(pmf, "Method Result", false);
        // The null check on the generic type comes before toString, so the short-circuit keeps
        // toString from ever being called on null.
        String shown = value.isNullObject() || value.isPrimitive() || value.getGenType() == null
                || "java.lang.String".equals(value.getGenType().toString()) ? value.getPrimitiveValueString()
                        : "<object reference>";
        String text = expression + " returned " + value.getGenType() + " " + shown;
        pmf.showMessage(text);
        add(new JLabel(text), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        // Only the object-reference case offers naming, Get and Inspect; every other result gets
        // just Close.
        if ("<object reference>".equals(shown)) {
            JTextField name = new JTextField(MethodCallDialog.newObjectName(pmf.getObjectBench(), value.getGenType(),
                    "result"), 10);
            name.setName("name");
            JLabel nameError = new JLabel();
            nameError.setName("nameError");
            JButton get = new JButton("Get");
            get.setName("get");
            get.addActionListener(e -> {
                // The trimmed name is checked against the bench first, and an empty error text
                // means the name can be used.
                nameError.setText(MethodCallDialog.benchNameError(pmf.getObjectBench(), name.getText().trim()));
                if (nameError.getText().isEmpty()) {
                    MethodCallDialog.putOnBench(pmf, value, name.getText().trim(), ir);
                    setVisible(false);
                }
                // Repacks on every press, so that an error message that appears or changes fits
                // the dialog.
                pack();
            });
            JButton inspect = new JButton("Inspect");
            inspect.addActionListener(e -> pmf.getProject().getInspectorInstance(value, expression, pmf.getPackage(), ir, pmf));
            add(nameError, BorderLayout.NORTH);
            buttons.add(name);
            buttons.add(get);
            buttons.add(inspect);
        }
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(pmf);
    }
}
