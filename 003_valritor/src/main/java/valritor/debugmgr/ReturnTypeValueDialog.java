package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.MultiLineLabel;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.FieldView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog to enter the return value of a method being declared. 
 * 
 * <p> The value must be an object on the object bench or a field of the class whose type
 * matches the return type. 
 * 
 */
public class ReturnTypeValueDialog
    extends AObjectBenchListenerDialog
    implements ActionListener {
  private static final long serialVersionUID = 1L;
  
  protected static final String dialogTitle = Config.getString("recording.methoddeclarationDialog.title");
  protected static final String returnTypeValueString = Config.getString("recording.method.returntype.value");

  private PkgMgrFrame pmf;
  private MethodDeclarationDialog methodDeclDialog;
  protected JButton okButton, cancelButton;
  protected JTextField methodNameField;
  protected ParameterPanel returnTypePanel;
  protected View classView;
  protected boolean okbtnClosure;
  protected MultiLineLabel errorLabel;

  /**
   * Create New dialog to enter the return value of a method.
   * 
   * @param pmf
   * @param mdd - The dialog declaring the method
   */
  public ReturnTypeValueDialog(PkgMgrFrame pmf, MethodDeclarationDialog mdd) {
    super(pmf, pmf.getObjectBench(), dialogTitle, true);
    this.pmf = pmf;
    this.methodDeclDialog = mdd;
    makeDialog();

    setResizable(false);
    // The constructor shows the dialog itself, so makeDialog must have built everything first.
    setVisible(true);
  }

  public boolean wasCloseOperationOKBtn() {
    return okbtnClosure;
  }

  /**
   * Returns the return statement for the entered value, prefixed with the given indent.
   */
  public String getResultingExpression(String indent) {
    // For example, indent "    " and value "this.total" give "    return this.total;".
    return indent + "return " + returnTypePanel.getValueExpression() + ";";
  }

  protected JPanel getButtonsPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    okButton = BlueJTheme.getOkButton();
    cancelButton = BlueJTheme.getCancelButton();

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    DialogManager.addOKCancelButtons(buttonPanel, okButton, cancelButton);

    getRootPane().setDefaultButton(okButton);
    
    return buttonPanel;
  }

  /**
   * Set the text of the currently focused text field to the command of the given value.
   * 
   * @param value the value whose command to insert
   */
  public void insertText(INamedValue value) {
    if (focusedTextField != null) {
      focusedTextField.setText(value.getCommand());
      // Only acts when a text field has focus. In that case the dialog is made visible again after
      // the text is set; otherwise the value is dropped.
      setVisible(true);
    }
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton)
      doOk();
    else
      // cancel button
      setVisible(false);
  }

  protected JPanel getReturnTypeValuePanel() {
    JPanel paramsPanel = new JPanel();
    JLabel paramsLabel = new JLabel(returnTypeValueString);
    // The panel is bound to the declaring dialog's class, so its field choices come from the class
    // that gets the method.
    returnTypePanel = new ParameterPanel(pmf, ParameterPanel.PanelType.RETURN_TYPE, pmf.getObjectBench(), methodDeclDialog);
    returnTypePanel.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // The user cannot resize the dialog, so it repacks whenever the value panel changes size.
        pack();
      }
    });
    returnTypePanel.setClassTarget(methodDeclDialog.getTarget());
    
    paramsPanel.setLayout(new BorderLayout(2, 2));
    paramsPanel.add(paramsLabel, BorderLayout.NORTH);
    paramsPanel.add(returnTypePanel, BorderLayout.CENTER);

    return paramsPanel;
  }

  /**
   * The Ok Button was pressed
   */
  protected void doOk() {
    // An invalid value keeps the dialog open and leaves okbtnClosure false.
    if (isErroneous()) return;

    setVisible(false);
    okbtnClosure = true;
  }

  /**
   * A bench object's type name must equal the return type exactly. Otherwise the value must name a
   * field, written as "BaseName.field" when static or "this.field" when not. For base name
   * "Account", the static field "total" is matched as "Account.total". The first field with that
   * name decides, and no match counts as an error. Types are compared as qualified-name strings,
   * so subtypes are rejected.
   */
  private boolean isErroneous() {
    // the value must be a bench object or a field of the class matching the return type
    String returnType = returnTypePanel.getParameterType();
    String returnValue = returnTypePanel.getValueExpression();
    ObjectBench ob = pmf.getObjectBench();
    ObjectWrapper returnObject = ob.getObject(returnValue);
    if (returnObject == null) {
      List<FieldView> fields = methodDeclDialog.getTarget().getRole().getStaticFields();
      // Instance fields are candidates only when the declared method is not static, since a static
      // method has no this.
      if (!methodDeclDialog.isStatic()) fields.addAll(methodDeclDialog.getTarget().getRole().getInstanceFields());
      for (FieldView field: fields){
        String fieldName = field.isStatic()? methodDeclDialog.getTarget().getBaseName() + "." + field.getName():"this." + field.getName();
        if (fieldName.equals(returnValue)) {
          return (!field.getType().getQualifiedName().equals(returnType));
        }
      }
      return true;
    } else {
      return (!returnType.equals(returnObject.getTypeName()));
    }
  }

  private void makeDialog() {
    JPanel returnTypeValuePanel = getReturnTypeValuePanel();
    JPanel buttonsPanel = getButtonsPanel();

    JPanel contentPane = (JPanel) getContentPane();

    contentPane.setBorder(BlueJTheme.generalBorder);
    contentPane.setLayout(new BorderLayout(6, 6));

    contentPane.setBorder(BlueJTheme.generalBorder);
    contentPane.add(returnTypeValuePanel, BorderLayout.CENTER);
    contentPane.add(buttonsPanel, BorderLayout.SOUTH);

    startObjectBenchListening();

    pack();
    DialogManager.centreDialog(this);
  }
  

}
