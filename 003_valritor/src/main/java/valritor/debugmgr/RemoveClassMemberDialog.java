/*
 * Lets the user pick one member of a class for removal, drawn from the static fields, instance
 * fields, static methods, instance methods or constructors as the given MemberType decides. The
 * constructor stores the frame, class view and kind, then makeDialog builds the buttons, fills the
 * combo through getAvailableMembers, packs and centres the window. OK hides the dialog and records
 * that it was confirmed, while Cancel only hides it. The dialog does not show itself, and a caller
 * checks wasCloseOperationOKBtn before acting on getSelectedItem.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.EscapeDialog;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.views.AMemberView;
import valritor.views.ConstructorView;
import valritor.views.FieldView;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A dialog to select a field, method or constructor of a class to remove.
 */
public class RemoveClassMemberDialog
    extends EscapeDialog
    implements ActionListener {
  private static final String dialogTitle = Config.getString("recording.removeMemberDialog.title");
  private static final String comboLabel = Config.getString("recording.removeMemberDialog.label");

  private PkgMgrFrame pmf;
  private ClassTarget target;
  private JButton okButton, cancelButton;
  private JComboBox<AMemberView> membersCombo;
  private View classView;
  /**
   * Stays false unless OK was pressed; Cancel only hides the dialog.
   */
  private boolean okbtnClosure;
  private final MemberType MEMBER_TYPE;

  /**
   * Each constant selects one filter in getAvailableMembers: static or non-static fields, static
   * or non-static methods, or all constructors.
   */
  public static enum MemberType {
    CLASS_FIELD, INSTANCE_FIELD, CLASS_METHOD, INSTANCE_METHOD, CONSTRUCTOR
  };

  /**
   * Create New dialog to remove field, method and constructors.
   * 
   * @param pmf
   * @param classView - The class whose member to remove
   * @param mtr - The kind of member to offer for removal
   */
  public RemoveClassMemberDialog(PkgMgrFrame pmf, View classView, MemberType mtr) {
    super(pmf, dialogTitle, true);
    this.pmf = pmf;
    this.classView = classView;
    // Set before makeDialog, because the member list it builds switches on this kind.
    MEMBER_TYPE = mtr;
    makeDialog();

    setResizable(false);
  }

  /**
   * Tells a caller whether the current selection was confirmed; after Cancel the combo still holds
   * a selection.
   */
  public boolean wasCloseOperationOKBtn() {
    return okbtnClosure;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the OK and Cancel buttons are registered with this listener, so any other source is
    // treated as Cancel.
    if (e.getSource() == okButton)
      doOk();
    else
      // cancel button
      setVisible(false);
  }

  /**
   * Returns the member selected for removal
   */
  public AMemberView getSelectedItem() {
    // The combo starts on the first listed member; when there are no members this returns null.
    return (AMemberView) membersCombo.getSelectedItem();
  }

  private void makeDialog() {
    JPanel buttonPanel = getButtons();

    JPanel contentPane = (JPanel) getContentPane();

    JLabel label = new JLabel(comboLabel);
    AMemberView[] availableConstructors = getAvailableMembers();
    membersCombo = new JComboBox<AMemberView>(availableConstructors);
    label.setLabelFor(membersCombo);
    membersCombo.setRenderer(new MemberCellRenderer());
    membersCombo.setMaximumRowCount(6);
    // Not editable, so the selected item is always one of the listed members or null, which the
    // cast in getSelectedItem relies on.
    membersCombo.setEditable(false);
    membersCombo.setEnabled(true);

    JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    comboPanel.add(label);
    comboPanel.add(membersCombo);
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(comboPanel);
    panel.add(buttonPanel);
    
    contentPane.add(panel);

    // Packing first gives the dialog its size, which centring then uses.
    pack();
    DialogManager.centreDialog(this);
  }

  /**
   * Keeps both buttons in fields so that actionPerformed can compare event sources against them.
   */
  private JPanel getButtons() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    okButton = BlueJTheme.getOkButton();
    okButton.addActionListener(this);
    cancelButton = BlueJTheme.getCancelButton();
    cancelButton.addActionListener(this);

    DialogManager.addOKCancelButtons(buttonPanel, okButton, cancelButton);

    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);

    return buttonPanel;
  }

  /**
   * The Ok Button was pressed
   */
  private void doOk() {
    setVisible(false);
    okbtnClosure = true;
  }

  /**
   * Builds the list in the order of the class view's declared arrays. For example, a class with a
   * static field count and an instance field name yields [count] for CLASS_FIELD and [name] for
   * INSTANCE_FIELD, while constructors are taken without filtering. A kind with no matches yields
   * an empty array and so an empty combo.
   */
  private AMemberView[] getAvailableMembers() {
    List<AMemberView> members = new ArrayList<AMemberView>();
    switch (MEMBER_TYPE) {
      case CLASS_FIELD:
        FieldView[] declaredFields = classView.getDeclaredFields();
        int length = declaredFields.length;
        for (int i = 0; i < length; i++) {
          AMemberView cons = declaredFields[i];
          if (cons.isStatic()) members.add(cons);
        }
        break;
      case CLASS_METHOD:
        MethodView[] declaredMethods = classView.getDeclaredMethods();
        length = declaredMethods.length;
        for (int i = 0; i < length; i++) {
          AMemberView cons = declaredMethods[i];
          if (cons.isStatic()) members.add(cons);
        }
        break;
      case INSTANCE_FIELD:
        declaredFields = classView.getDeclaredFields();
        length = declaredFields.length;
        for (int i = 0; i < length; i++) {
          AMemberView cons = declaredFields[i];
          if (!cons.isStatic()) members.add(cons);
        }
        break;
      case INSTANCE_METHOD:
        declaredMethods = classView.getDeclaredMethods();
        length = declaredMethods.length;
        for (int i = 0; i < length; i++) {
          AMemberView cons = declaredMethods[i];
          if (!cons.isStatic()) members.add(cons);
        }
      break;
      case CONSTRUCTOR:
        ConstructorView[] constructors = classView.getConstructors();
        length = constructors.length;
        for (int i = 0; i < length; i++) {
          AMemberView cons = constructors[i];
          members.add(cons);
        }
        break;
    }
    return members.toArray(new AMemberView[0]);
  }

  private class MemberCellRenderer
      implements ListCellRenderer<AMemberView> {
    /**
     * One shared default renderer draws every cell; only the text passed to it changes.
     */
    private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

    public MemberCellRenderer() {}

    @Override
    public Component getListCellRendererComponent(JList<? extends AMemberView> list, AMemberView value,
        int index, boolean isSelected, boolean cellHasFocus) {
      // The cell shows the member's short description instead of its toString; an empty combo
      // shows nothing.
      String toDisplay = value == null ? "" : value.getShortDesc();
      // The default renderer returns itself, a JLabel, set up with the given text and the
      // selection colours.
      return (JLabel) defaultRenderer
          .getListCellRendererComponent(list, toDisplay, index, isSelected, cellHasFocus);
    }
  }
}
