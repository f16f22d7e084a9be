/*
 * Collects a new constructor's access modifier, parameters and optional call to another
 * constructor, then hands over to the class role to continue recording. Parameter rows live in a
 * GrowableBox, and container listeners mirror them into allParams, the list every query and check
 * iterates. OK validates the rows, compares the signature with the class view's existing
 * constructors, evaluates each parameter and lets tryToContinueRecording call
 * doContinueAddInstanceConstructor once every value is ready. After the dialog is hidden, callers
 * read the finished declaration text, the signature, parameter types, value expressions and
 * evaluated objects from it.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.GrowableBox;
import valritor.debugger.ADebuggerObject;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.StdClassRole;
import valritor.views.ConstructorView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * A dialog for taking user data about a constructor to declare. Recording of
 * the constuctor's body is stared after user data are collected. Dialog has 3
 * main parts: the panel where user chooses access modifiers, panel with
 * constructor parameters and panel with buttons and checkboxes. Nothing is
 * displayed but only "set-up" is done when dialog created.
 */

public class ConstructorDeclarationDialog extends AObjectBenchListenerDialog
	implements ActionListener {

    private static final long serialVersionUID = -5694904512085840733L;
    /**
     * All dialog texts are read from Config once, when the class is loaded.
     */
    protected static final String dialogTitle = Config
	    .getString("recording.constructordeclaration.dialog.title");
    protected static final String methodVisibility = Config
	    .getString("recording.method.visibility");
    protected static final String methodName = Config
	    .getString("recording.method.name");
    protected static final String methodParams = Config
	    .getString("recording.method.params");
    protected static final String methodDeclarationParams = Config
	    .getString("recording.method.declParams");
    protected static final String emptyName = Config
	    .getString("recording.method.emptyName");
    protected static final String invalidName = Config
	    .getString("recording.method.invalidName");
    protected static final String emptyType = Config
	    .getString("recording.parameter.emptyType");
    protected static final String emptyParam = Config
	    .getString("recording.parameter.emptyName");
    protected static final String invalidParam = Config
	    .getString("recording.parameter.invalidName");
    protected static final String emptyValue = Config
	    .getString("recording.parameter.emptyValue");
    protected static final String notUnique = Config
	    .getString("recording.parameter.notUniqueName");
    
    static final String sUseExistingConstructor = Config
	    .getString("pkgmgr.methodDeclaration.useExistingConstrutorPrompt");
    static final String sNameOfInstance = Config
	    .getString("pkgmgr.methodCall.namePrompt");
    static final String sTypeParameters = Config
	    .getString("pkgmgr.methodCall.typeParametersPrompt");
    static final String sTypeParameter = Config
	    .getString("pkgmgr.methodCall.typeParameterPrompt");
    static final String illegalNameMsg = Config
	    .getString("error.methodCall.illegalName");
    static final String duplicateNameMsg = Config
	    .getString("error.methodCall.duplicateName");
    private static final String isFinal = Config
	    .getString("recording.parameter.isFinal");

    private PkgMgrFrame pmf;
    private ClassTarget target;

    /**
     * Parameter rows in the order they were added, kept in step with the box by the container
     * listener; getSignature, the getters, the checks and the composer all walk it in this order.
     */
    private List<ParameterPanel> allParams;

    private ExpressionComposer expressionComposer;
    /**
     * Chooses the heading above the parameter rows; it is read once, while the panels are built.
     */
    private boolean declarationOnly;

    private JButton okButton;
    private JButton cancelButton;

    private JComboBox<String> methodVisibilityCombo;
    private JCheckBox useExistingConsChkB;

    private GrowableBox box;
    private JLabel referenceConstructorCallLabel;

    /**
     * Text of the call to another constructor chosen in the delegation dialog; it becomes the only
     * line of the composed body and is emptied when the box is unticked.
     */
    private String referenceConstructorCall;

    private View classView;

    /**
     * Makes the hand-over happen once, even if later evaluations call tryToContinueRecording
     * again.
     */
    private boolean recordingStarted;

    /**
     * Set once OK has passed its checks, so that no parameter's value starts the recording
     * before.
     */
    private boolean okConfirmed;

  

    /**
     * A constructor - does all inits needed for the dialog except to show it.
     * 
     */
    public ConstructorDeclarationDialog(PkgMgrFrame pmf, ClassTarget t,
	    View classView) {
	super(pmf, pmf.getObjectBench(), dialogTitle, false);

	this.pmf = pmf;
	this.target = t;
	this.classView = classView;

	// The composer and allParams must exist before makeDialog, because building the parameter
	// panel already adds rows to allParams.
	expressionComposer = new ExpressionComposer();
	allParams = new ArrayList<ParameterPanel>();
	recordingStarted = false;

	makeDialog();
	setResizable(false);	

	
	
    }
    
  
    /**
     * Throws IllegalStateException while the dialog is visible; once it is hidden, each call
     * rebuilds the text from the widgets' current state.
     */
    public String getResultingDeclaration(String secondIndent) {
	if (isVisible())
	    throw new IllegalStateException(
		    "Constructor cannot be composed until dialog data are submitted.");

	return expressionComposer
		.composeConstructorDeclaration(secondIndent);
    }

     /**
      * Builds the class base name followed by each row's member-signature type, joined by a comma
      * and a space: a class Point with int and double parameters gives Point(int, double), and no
      * rows give Point(). isConstructorUnique compares this text with existing constructors.
      */
     public String getSignature() {
        StringBuffer mdSignature = new StringBuffer(classView.getBaseName()).append("(");

        Iterator<ParameterPanel> it=allParams.iterator();
        while (it.hasNext()) {
            String type = (it.next()).getParameterType4ClassMemberSignature();
            mdSignature.append(type);
             // Leaving before the separator after the last type keeps a trailing comma out of the
             // signature.
             if(!it.hasNext()) break;
            mdSignature.append(", ");            
        }

       
        mdSignature.append(")");

        return mdSignature.toString();
    }

    public boolean callsOtherConstructor() {
	return useExistingConsChkB.isSelected();
    }

    /**
     * Called before the delegation dialog opens, so the parameter values are on the object bench
     * while it is shown.
     */
    public void addParametersToBench() {
	for (ParameterPanel pp : allParams) {
	    pp.addExpressionValueToBench();
	}
    }

    /**
     * The three getters below return arrays in allParams order, so index i in each array refers to
     * the same parameter.
     */
    public String[] getParamTypes() {
	List<String> types = new ArrayList<String>();
	for (ParameterPanel pp : allParams) {
	    types.add(pp.getParameterType());
	}

	return types.toArray(new String[0]);
    }

    public String[] getParamsValueExpressions() {
	List<String> params = new ArrayList<String>();
	for (ParameterPanel pp : allParams) {
	    params.add(pp.getValueExpression());
	}

	return params.toArray(new String[0]);
    }

    public ADebuggerObject[] getParamObject() {
	List<ADebuggerObject> types = new ArrayList<ADebuggerObject>();
	for (ParameterPanel pp : allParams) {
	    types.add(pp.getEvaluatedExpressionValue());
	}

	return types.toArray(new ADebuggerObject[0]);
    }

    /**
     * Does nothing until OK has validated the declaration and evaluated its parameters. Evaluates
     * the first parameter not yet evaluated, whose value calls this again, and continues only once
     * every parameter is evaluated. After the first continuation the dialog is hidden and later
     * calls do nothing.
     */
    public void tryToContinueRecording() {
	// okConfirmed is cleared at the start of doOk and set only after every check has passed, so
	// evaluations that finish earlier stop here.
	if (!okConfirmed)
	    return;
	// Starts at most one evaluation per call; each completed evaluation calls back here, so
	// unevaluated rows are worked through one at a time until none is left.
	for (ParameterPanel pp : allParams) {
	    if (!pp.isEvaluated()) {
		pp.evaluate();
		return;
	    }
	}

	if (!recordingStarted) {
	    // The target's role is cast to StdClassRole; any other role type makes this throw
	    // ClassCastException.
	    StdClassRole classRole = (StdClassRole) target.getRole();
	    classRole.doContinueAddInstanceConstructor(pmf, target, classView,
		    this);

	    setVisible(false);
	    recordingStarted = true;
	}
    }

    // =================Private 'helper' methods ======================

    /**
     * Method creates dialog with all panels - parameters, access
     * modifyers and window buttons. NOTE that this dialog is
     * not resizable.
     * <p>
     * LayoutManagers used: BorderLayout for the content pane, BoxLayout for
     * the bottom panel.
     * 
     */
    private void makeDialog() {

	// --------------- collect panels & areas -------------------------
	JPanel visibilityPanel = getVisibilityPanel();
	// Building the parameter panel also fills allParams from the rows the box starts with.
	JPanel paramsPanel = getParamPanels();

	JPanel buttonPanel = getButtons();
	JPanel useExistingConstructor = getUseExistingConstructorsPanel();
	JPanel bottomPanel = new JPanel();
	bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
	bottomPanel.add(useExistingConstructor);
	bottomPanel.add(Box.createVerticalStrut(5));
	bottomPanel.add(buttonPanel);

	// ----------- now display them in the dialog ---------------------
	JPanel contentPane = (JPanel) getContentPane();
	contentPane.setBorder(BlueJTheme.generalBorder);

	contentPane.setLayout(new BorderLayout(6, 6));
	contentPane.setBorder(BlueJTheme.generalBorder);
	contentPane.add(visibilityPanel, BorderLayout.NORTH);
	contentPane.add(paramsPanel, BorderLayout.CENTER);
	contentPane.add(bottomPanel, BorderLayout.SOUTH);

	startObjectBenchListening();
	// pack fixes the dialog's final size before centreDialog positions it, since centring depends
	// on that size.
	pack();
	DialogManager.centreDialog(this);
    }

    private JPanel getButtons() {
	// button panel - OK and CANCEL
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT)); // OK/Cancel
								 // buttons
	okButton = BlueJTheme.getOkButton();
	cancelButton = BlueJTheme.getCancelButton();
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	DialogManager.addOKCancelButtons(buttonPanel, okButton, cancelButton);
	// OK is the default button, so pressing Enter runs doOk.
	this.getRootPane().setDefaultButton(okButton);
	return buttonPanel;
    }

    private JPanel getParamPanels() {
	// parameters panel - holds labels and field with parameters
	JPanel paramsPanel = new JPanel();
	JLabel paramsLabel = new JLabel(declarationOnly ? methodDeclarationParams
		: methodParams);

	// Rows are created by FieldPanelsFactory as parameter panels; the listeners are attached
	// before the existing rows are collected, so later rows reach allParams through componentAdded
	// and the initial ones once through getInitialParamsPanels.
	box = new GrowableBox(new FieldPanelsFactory(this, pmf,
		ParameterPanel.PanelType.PARAMETER), BoxLayout.Y_AXIS, 2);
	addParamBoxListeners();
	getInitialParamsPanels();

	paramsPanel.setLayout(new BorderLayout(2, 2));
	paramsPanel.add(paramsLabel, BorderLayout.NORTH);
	paramsPanel.add(box, BorderLayout.CENTER);
	return paramsPanel;
    }

    private JPanel getVisibilityPanel() {
	// method visibility panel - only combo box and label
	JPanel visibilityPanel = new JPanel();
	visibilityPanel.setLayout(new BoxLayout(visibilityPanel,
		BoxLayout.X_AXIS));
	JLabel methodVisibilityLabel = new JLabel(methodVisibility);
	methodVisibilityCombo = new JComboBox<>(getAccessModifiers());
	// Index 3 is public in the four-entry list used for classes.
	methodVisibilityCombo.setSelectedIndex(3); // public access selected by
						   // default
	methodVisibilityLabel.setLabelFor(methodVisibilityCombo);
	visibilityPanel.add(methodVisibilityLabel);
	visibilityPanel.add(methodVisibilityCombo);

	return visibilityPanel;
    }

    private JPanel getUseExistingConstructorsPanel() {
	JPanel construcDeclPanel = new JPanel();
	construcDeclPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

	useExistingConsChkB = new JCheckBox(sUseExistingConstructor);
	useExistingConsChkB
		.addItemListener(new UseExistingConstructorItemListener());

	// Stays empty until a delegation is accepted.
	referenceConstructorCallLabel = new JLabel("");

	construcDeclPanel.add(useExistingConsChkB);
	construcDeclPanel.add(Box.createHorizontalStrut(100));
	construcDeclPanel.add(referenceConstructorCallLabel);

	return construcDeclPanel;
    }

    @Override
    public void insertText(INamedValue value) {
	// Fills the focused field only when the box holds at least one non-empty row and a field has
	// focus, then shows the dialog.
	if (box.getComponentCountWithoutEmpty() > 0
		&& focusedTextField != null) {

	    focusedTextField.setText(value.getCommand());
	    setVisible(true);
	}
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Any source other than OK counts as Cancel, which only hides the dialog and starts no
	// recording.
	if (e.getSource() == okButton)
	    doOk();
	else
	    // cancel clicked
	    this.setVisible(false);
    }

    /**
     * Which access modifiers to allow, depends if we are in Interface declarion
     */
    private String[] getAccessModifiers() {
	// An interface offers only public, so the combo then has a single entry.
	if (target.isInterface())
	    return new String[] { "public" };
	else
	    return new String[] { "private", "protected", "package private",
		    "public" };

    }

    private Box getStaticFinalBox() {
	Box panel = new Box(BoxLayout.X_AXIS);
	Checkbox finalChkB = new Checkbox(isFinal);

	panel.add(finalChkB);

	return panel;
    }

    /**
     * Called by OK button. Checks conditions (no parameter errors, parameter
     * names unique, constructor signature unique), then evaluates every
     * parameter as its row reads now and continues recording
     */
    private void doOk() {
	// Cleared first, so no evaluation that finishes while the checks or the loop below run can
	// continue recording.
	okConfirmed = false;
	if (!noParamErrors()) {
	    return;
	}

	if (!areParamNamesUnique()) {
	    return;
	}

	if (!isConstructorUnique()) {
	    // When the answer is 1, the existing constructor is kept and the dialog stays open with
	    // okConfirmed false.
	    if (DialogManager.askQuestion(pmf, "class-method-present") == 1)
		return; // user chose not to overwrite existing cunstructor
	}

	// evaluate is called on every row whatever its earlier state; tryToContinueRecording then
	// picks up any row that still reports itself unevaluated.
	for (ParameterPanel pp : allParams) {
	    pp.evaluate();
	}
	okConfirmed = true;
	tryToContinueRecording();
    }

    private boolean noParamErrors() {
	// Stops at the first erroneous row, so handleErrors is not called on the rows after it.
	for (ParameterPanel pp : allParams) {
	    pp.handleErrors();
	    if (pp.isErroneous())
		return false;
	}
	return true;
    }

    private boolean areParamNamesUnique() {
	// we will take a copy of "allParameters", and start finding them beg to
	// end
	List<ParameterPanel> params = new ArrayList<ParameterPanel>(allParams);

	ParameterPanel pp1, pp2;
	boolean toReturn = true;

	// Each panel is removed from the copy before the inner loop, so every pair is compared once
	// and no panel is compared with itself. With rows a, b, a2 where a equals a2: a is checked
	// against b and a2, marking a2; b is checked against a2; a2 against nothing.
	for (Iterator<ParameterPanel> it = params.iterator(); it.hasNext();) {
	    pp1 = it.next();
	    it.remove();

	    for (Iterator<ParameterPanel> itIn = params.iterator(); itIn
		    .hasNext();) {
		pp2 = itIn.next();
		if (pp1.equals(pp2)) {
		    pp2.parameterHasDuplicateName();
		    // Scanning goes on after a match, so every later duplicate is marked, not only the
		    // first.
		    toReturn = false;
		}
	    }
	}

	return toReturn;
    }

    private boolean isConstructorUnique() {
	ConstructorView[] constructors = classView.getConstructors();
	String constrSignature=getSignature();
	for (ConstructorView cv : constructors) {
	    // Matches exact text only, so an existing constructor collides just when its signature
	    // string is formatted the same way as getSignature.
	    if(cv.getSignature().equals(constrSignature)) return false;
	}
	
	return true;
    }

    private void getInitialParamsPanels() {
	// Only ParameterPanel children of the box are taken; any other components are skipped.
	for (Component c : box.getComponents()) {
	    if (c instanceof ParameterPanel) {
		ParameterPanel pp = (ParameterPanel) c;
		pp.setClassTarget(target);
		pp.setParentDialog(this);
		allParams.add(pp);
	    }
	}
    }

    private void addParamBoxListeners() {
	box.addComponentListener(new ComponentAdapter() {

		public void componentResized(ComponentEvent e) {
		    // Repacks as rows are added or removed, but not while the box holds only empty
		    // components.
		    if (box.getComponentCountWithoutEmpty() > 0) {
			pack();
		    }
		}
	    });

	box.addContainerListener(new ContainerListener() {

		public void componentRemoved(ContainerEvent e) {
		    if (!(e.getChild() instanceof ParameterPanel))
			return;
		    allParams.remove(e.getChild());
		}

		public void componentAdded(ContainerEvent e) {
		    if (!(e.getChild() instanceof ParameterPanel))
			return;

		    // New rows get the same target and parent dialog as the initial ones and go to the end
		    // of allParams.
		    ParameterPanel pp = (ParameterPanel) e.getChild();
		    pp.setClassTarget(target);
		    pp.setParentDialog(ConstructorDeclarationDialog.this);
		    allParams.add(pp);
		}
	    });
    }

    // =====Inner class==================================================
    private class ExpressionComposer {

	/**
	 * Refilled by collectData on every call, so each composition reflects the current widgets.
	 */
	private List<String> modifiers;
	private List<String> composedParams;
	private String returnType;

	{
	    modifiers = new ArrayList<String>();
	    composedParams = new ArrayList<String>();
	}

	/**
	 * Example with secondIndent of four spaces, public, class Point, one parameter int x and no
	 * delegation: a newline, four spaces and public Point(int x), a newline, four spaces and an
	 * opening brace, a newline, eight spaces and an empty line, then four spaces and a closing
	 * brace followed by a newline.
	 */
	private String composeConstructorDeclaration(String secondIndent) {
	    collectData(secondIndent);

	    StringBuilder constructor = new StringBuilder();
	    constructor.append("\n" + secondIndent);
	    for (String mod : modifiers)
		constructor.append(mod).append(" ");
	    constructor.append(returnType).append("(");

	    for (Iterator<String> it = composedParams.iterator(); it.hasNext();) {
		constructor.append(it.next());
		if (it.hasNext())
		    constructor.append(", ");
	    }
	    constructor.append(")\n" + secondIndent + "{\n");

	    // if constructor called from other constructor, we add this call
	    referenceConstructorCall = referenceConstructorCall == null ? ""
		    : referenceConstructorCall;
	    constructor.append(secondIndent + secondIndent
		    + referenceConstructorCall + "\n" + secondIndent + "}\n");

	    return constructor.toString();
	}

	private void collectData(String secondIndent) {
	    resetData();

	    // "package private" has no code text and adds no modifier. Any other entry is mapped to
	    // its code text through Modifier2String.
	    String mod = (String) methodVisibilityCombo.getSelectedItem();
	    Modifier2String m2s = Modifier2String.parseViewString(mod);
	    if (!m2s.CODE_INSET_STRING.isEmpty()) {
		modifiers.add(m2s.CODE_INSET_STRING);
	    }

	    for (ParameterPanel pp : allParams) {
		composedParams.add(pp.composeParameter());
	    }

	    // The class base name stands where a return type would be, giving the constructor its
	    // name.
	    returnType = target.getBaseName();
	}

	private void resetData() {
	    // Clearing first keeps repeated compositions from piling up old entries.
	    modifiers.clear();
	    composedParams.clear();
	    returnType = "";
	}

    }

    // ==================================================================
    private class UseExistingConstructorItemListener implements ItemListener {
	/**
	 * Set only around the programmatic setSelected(true), so that if that call fires an event the
	 * delegation dialog is not opened a second time.
	 */
	private boolean ignoreEvent = false;

	@Override
	public void itemStateChanged(ItemEvent e) {
	    if (e.getStateChange() == ItemEvent.SELECTED && !ignoreEvent) {
		// start ConstructorDelegationDialog
		addParametersToBench();
		ConstructorDelegationDialog cdd = new ConstructorDelegationDialog(
			pmf, target);
		cdd.setVisible(true);

		// Runs whether the delegation was accepted or cancelled.
		pmf.getProject().removeClassLoader();
		pmf.getProject().newRemoteClassLoaderLeavingBreakpoints();

		if (cdd.wasCloseOperationOKBtn()) {
		    ignoreEvent = true;
		    useExistingConsChkB.setSelected(true);
		    ignoreEvent = false;

		    referenceConstructorCall = cdd.getResultingDeclaration();
		    referenceConstructorCallLabel
			    .setText(referenceConstructorCall);
		} else {
		    // A cancelled delegation unticks the box, so no call is reported.
		    useExistingConsChkB.setSelected(false);
		}
	    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
		// Clears the call and its label, whether the user unticked the box or a cancelled
		// delegation did.
		referenceConstructorCall = "";
		referenceConstructorCallLabel.setText(referenceConstructorCall);
	    }
	}
    }

   

}
