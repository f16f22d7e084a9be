/*
 * Collects a method declaration from the user: access modifier, return type, name, annotations,
 * parameters and, for instance methods, a receiver expression. The constructor builds the panels,
 * then fills the receiver row with a no-argument constructor call when one exists. OK runs doOk,
 * which validates, checks the parsed source for an existing method with the same signature, and
 * evaluates the parameter and receiver rows. tryToContinueRecording then passes control to the
 * class's recorder role once every value is present. Container listeners keep the parameter and
 * annotation lists in step with their boxes, and getResultingDeclaration builds the text through
 * the inner ExpressionComposer once the dialog is hidden.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.GrowableBox;
import valritor.GUI.swing.utility.MultiLineLabel;
import valritor.debugger.gentype.JavaPrimitiveType;
import valritor.parser.ContentAwareParser;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AClsMemberRecorderRole;
import valritor.streamproject.StreamsData;
import valritor.views.ConstructorView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Handles its own OK and Cancel clicks through actionPerformed; it also registers as focus and
 * item listener on the header widgets, but those two callbacks have empty bodies here.
 */
public class MethodDeclarationDialog extends AObjectBenchListenerDialog implements ActionListener, ItemListener, FocusListener {
	
	/**
	 * Labels and messages are read from Config once, when the class loads, and every dialog shares
	 * them.
	 */
	protected static final String dialogTitle = Config.getString("recording.methoddeclarationDialog.title");
	protected static final String methodVisibility    = Config.getString("recording.method.visibility");
	protected static final String methodName    = Config.getString("recording.method.name");
	protected static final String returnType    = Config.getString("recording.method.returnType");
	protected static final String methodParams    = Config.getString("recording.method.params");
	protected static final String methodDeclarationParams    = Config.getString("recording.method.declParams");
	protected static final String methodAnnotations    = Config.getString("recording.method.annotations");
	protected static final String emptyName = Config.getString("recording.method.emptyName");
	protected static final String invalidName = Config.getString("recording.method.invalidName");
	protected static final String emptyType = Config.getString("recording.parameter.emptyType");
	protected static final String emptyParam = Config.getString("recording.parameter.emptyName");
	protected static final String invalidParam = Config.getString("recording.parameter.invalidName");
	protected static final String emptyValue = Config.getString("recording.parameter.emptyValue");
	protected static final String notUnique = Config.getString("recording.parameter.notUniqueName");

	
	private static final String missingNameErr = Config.getString("recording.method.nameNotSpecifiedError");
	private static final String missingTypeErr = Config.getString("recording.method.returnTypeNotSpecifiedError");
	private static final String missingAccessModifierErr = Config.getString("recording.method.accessModifierNotSpecifiedError");
	
	private static final String isFinal = Config.getString("recording.parameter.isFinal");
	
	protected PkgMgrFrame pmf;
	protected ClassTarget target;
	/**
	 * Parameter rows in the order the box reported them; getSignature, validation and
	 * ExpressionComposer all read this list.
	 */
	protected List<ParameterPanel> declaredParams;
	/**
	 * Annotation rows; only ExpressionComposer reads them, and rows that compose to nothing are
	 * dropped there.
	 */
	protected List<ParameterPanel> declaredAnnotations;
	protected ExpressionComposer expressionComposer;
	
	protected JButton okButton;
    protected JButton cancelButton;
    protected JComboBox<String> visibilityCombo;
    protected JComboBox<String> returnTypeCombo;
    protected JTextField methodNameField;
    
    protected GrowableBox paramBox;
    protected GrowableBox annotationBox;
    protected JPanel declarationHeaderPanel;
    /**
     * Receiver row named "this". Only getParametersPanel creates it, and only for a method that is
     * not static, abstract or default, so in every other case it stays null; this is why the null
     * checks exist.
     */
    protected ParameterPanel instanceBox;
    
    protected View classView;
    /**
     * Set to true only by doOk for an abstract declaration; Cancel never sets it.
     */
    protected boolean okbtnClosure;
    protected MultiLineLabel errorLabel;
    protected ContentAwareParser cap;
    /**
     * These three flags are fixed at construction; they decide whether a receiver row exists and
     * whether "static " is written.
     */
    private final boolean isStaticMethodDefined;
    private final boolean isAbstractMethodDeclared;
    private final boolean isDefaultMethodDefined;
	private boolean recordingStarted;
	/**
	 * Goes false at the start of each doOk and true once evaluation has begun;
	 * tryToContinueRecording does nothing until then.
	 */
	private boolean okConfirmed;
    
	public MethodDeclarationDialog (PkgMgrFrame pmf, ClassTarget t, View classView, boolean isStatic, boolean isAbstract, boolean isDefault) {
        super(pmf, pmf.getObjectBench(), dialogTitle, isAbstract);
        this.pmf = pmf;
        this.target = t;
        this.classView = classView;
        this.isStaticMethodDefined = isStatic;
        this.isAbstractMethodDeclared = isAbstract;
        this.isDefaultMethodDefined= isDefault;
        // Parser over the target's source; isMethodDefined asks it whether the signature already
        // exists.
        this.cap = new ContentAwareParser(target);
        this.expressionComposer = new ExpressionComposer();
        this.declaredParams = new ArrayList<ParameterPanel>();
        this.declaredAnnotations = new ArrayList<ParameterPanel>();
        // Must run after the lists and flags are assigned, because the panels it builds read the
        // flags and getInitialParamsAnotPanels fills the lists.
        makeDialog();
        // Same condition that created instanceBox, so instanceBox is non-null inside this block.
        if (!isStatic && !isAbstract && !isDefault) {
            // An abstract class makes no object to call.
            ConstructorView defaultConstructor = Modifier.isAbstract(t.getTargetClassObject().getModifiers()) ? null
                    : classView.getConstructor(t.getBaseName() + "()");
			// For a class with base name Foo this looks up "Foo()" and produces "new " followed by
			// that constructor's signature. With no such constructor the row gets "" and is not
			// evaluated.
			String defaultConstructorCallExpression = defaultConstructor != null ? "new " + defaultConstructor.getSignature() : "";
			instanceBox.setValueExpression(defaultConstructorCallExpression);
			if (!defaultConstructorCallExpression.isEmpty()) {
				instanceBox.evaluate();
			}
		}
		this.recordingStarted = false;
        setResizable(false);
        setVisible(true);
    }
	
	/**
	 * Assigned only by the second constructor after this(...) returns, so it is still false while
	 * makeDialog and the receiver prefill run. When true, the name, return type and modifier come
	 * from StreamsData.NAMEOFMETHOD, "void" and "public".
	 */
	private boolean isStream = false; 
	
	public MethodDeclarationDialog (PkgMgrFrame pmf, ClassTarget t, View classView, boolean isStatic, boolean isAbstract, boolean isDefault, boolean  isStream) {
		this (pmf, t, classView, isStatic, isAbstract, isDefault);
		this.isStream = isStream; 
	}
	
	/**
	 * Throws while the dialog is still visible. Composition reads the widgets as they stand at the
	 * time of the call, not as they stood when OK was pressed.
	 */
	public String getResultingDeclaration(String indent, String methodSpecificModifier) {
		if (this.isVisible()) throw new IllegalStateException("Constructor cannot be composed until dialog data are submitted.");
		return this.expressionComposer.composeMethodDeclaration(indent, methodSpecificModifier);
	}
	
	public boolean wasCloseOperationOKBtn() {
		return okbtnClosure;
	}
	
	/**
	 * The bench is told to expect one entry per parameter plus one; for example, two parameters
	 * give 3. The receiver is added last under the name "this".
	 */
	public void addParametersToBench() {
		pmf.getObjectBench().setTotalToBench(declaredParams.size() + 1);
		for (ParameterPanel pp : declaredParams) {
			pp.addExpressionValueToBench();
		}
		if (instanceBox != null && !this.isStaticMethodDefined) {
			instanceBox.addExpressionValueToBench("this");
		}
	}
	
	@Override
	public void focusGained(FocusEvent fe) {
	}
	
	@Override
	public void focusLost(FocusEvent fe) {
		
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		
	}

	/**
	 * Assigns returnTypeCombo, visibilityCombo and methodNameField, which the getters and the
	 * emptiness checks later read. The row lays out visibility, return type and name, with 5-pixel
	 * gaps between them.
	 */
	protected Box getDeclarationHeaderPanel() {
		Box box = new Box(BoxLayout.X_AXIS);
		returnTypeCombo = getReturnTypeComboBox();
        JLabel returnTypeLbl = new JLabel(returnType);
        returnTypeLbl.setLabelFor(returnTypeCombo);
        visibilityCombo = getAccessModifiersCombo();
        JLabel methodVisibilityLabel = new JLabel(methodVisibility);
        methodVisibilityLabel.setLabelFor(visibilityCombo);
        JLabel nameLabel = new JLabel(methodName);
        methodNameField = new JTextField(12);
        methodNameField.addFocusListener(this);
		box.add(methodVisibilityLabel);
		box.add(Box.createHorizontalStrut(5));
		box.add(visibilityCombo);
		box.add(Box.createHorizontalStrut(5));
		box.add(returnTypeLbl);
		box.add(Box.createHorizontalStrut(5));
		box.add(returnTypeCombo);
		box.add(Box.createHorizontalStrut(5));
		box.add(nameLabel);
		box.add(Box.createHorizontalStrut(5));
		box.add(methodNameField);
		
		return box;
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
	 * Repacks the dialog when the receiver row resizes, but only while the parameter box has at
	 * least one non-empty component.
	 */
	protected JPanel getClassInstancePanel() {
		JPanel instancePanel = new JPanel();
		instanceBox = new ParameterPanel(pmf, pmf.getObjectBench(), target.getDisplayName(), "this",true);
		instanceBox.setParentDialog(this);
		instanceBox.setClassTarget(target);
		instanceBox.addComponentListener(new ComponentAdapter() {
		    @Override
		    public void componentResized(ComponentEvent e) {
		        if (MethodDeclarationDialog.this.paramBox.getComponentCountWithoutEmpty() > 0)
		            MethodDeclarationDialog.this.pack();
		    }
		});
		instancePanel.setLayout(new BorderLayout(2, 2));
		instancePanel.add(instanceBox, BorderLayout.CENTER);
		return instancePanel;
	}
	
	protected JPanel getAnnotationsPanel() {
		JPanel annotationsPanel = new JPanel();
	   	JLabel paramsLabel = new JLabel(methodAnnotations);
	   	annotationBox = new GrowableBox(new FieldPanelsFactory(this, pmf, ParameterPanel.PanelType.ANOTATION), BoxLayout.Y_AXIS, 2);
	   	// The box listeners are attached after this call, so rows already in the box are picked up
	   	// by getInitialParamsAnotPanels rather than by the listener.
	   	annotationBox.clickRemoveButton();
	   	addBoxListeners(annotationBox, declaredAnnotations);
	   	annotationsPanel.setLayout(new BorderLayout(2, 2));
	    annotationsPanel.add(paramsLabel, BorderLayout.NORTH);
	   	annotationsPanel.add(annotationBox, BorderLayout.SOUTH);
		return annotationsPanel;		
	}
	
	protected JPanel getParametersPanel() {
		JPanel paramsPanel = new JPanel();
	   	JLabel paramsLabel = new JLabel(methodParams);
	   	paramBox = new GrowableBox(new FieldPanelsFactory(this,pmf, ParameterPanel.PanelType.PARAMETER), BoxLayout.Y_AXIS, 2);
		addBoxListeners(paramBox, declaredParams);
	   	paramsPanel.setLayout(new BorderLayout(2, 2));
	    paramsPanel.add(paramsLabel, BorderLayout.NORTH);
	    // The receiver row sits between the label and the parameter box, and only for instance
	    // methods.
	    if (!isStaticMethodDefined && !isAbstractMethodDeclared && !isDefaultMethodDefined) {
	    	JPanel instancePanel = getClassInstancePanel();
			paramsPanel.add(instancePanel, BorderLayout.CENTER);
	    }
	    paramsPanel.add(paramBox, BorderLayout.SOUTH);
        return paramsPanel;
	}
	
	/**
	 * Registers rows that were already present before addBoxListeners ran. Parameter rows also get
	 * this dialog as their parent; annotation rows get only the class target.
	 */
	protected void getInitialParamsAnotPanels() {
		for (Component c : paramBox.getComponents()) {
			if (c instanceof ParameterPanel) {
			  	ParameterPanel pp = (ParameterPanel)c;
			  	pp.setClassTarget(target);
			  	pp.setParentDialog(this);
			   	declaredParams.add(pp);
			}
		}
		for (Component c : annotationBox.getComponents()) {
			if (c instanceof ParameterPanel) {
			  	ParameterPanel pp = (ParameterPanel)c;
			  	pp.setClassTarget(target);
			   	declaredAnnotations.add(pp);
			}
		}
		
	}
	
	protected JComboBox<String> getReturnTypeComboBox() {
        // An empty entry is inserted at index 0, which shifts every available type down by one.
        // The combo is editable, so any type name can be typed; an empty choice is rejected later
        // by isTypeEmpty.
        JComboBox<String> returnTypeCombo = new JComboBox<String>(CG_Utils.getAvailableTypes(pmf));
		returnTypeCombo.insertItemAt("", 0);
		returnTypeCombo.setSelectedIndex(9);
		returnTypeCombo.setEditable(true);
		returnTypeCombo.addFocusListener(this);
		returnTypeCombo.addItemListener(this);
		return returnTypeCombo;
	}
	
	protected JComboBox<String> getAccessModifiersCombo() {
	    JComboBox<String> combo = new JComboBox<String>(getAccessModifiers());
		// The first entry is preselected; for an interface it is the only entry, "public".
		combo.setSelectedIndex(0);
		combo.addFocusListener(this);
		combo.addItemListener(this);
		return combo;
	}
	
    @Override
	public void insertText(INamedValue value) {
	    // Writes the chosen value's command into the text field that last had focus (tracked by
	    // the superclass), but only while the parameter box has a non-empty row, and then shows
	    // the dialog again.
	    if (paramBox.getComponentCountWithoutEmpty() > 0 && focusedTextField != null) {
	    	focusedTextField.setText(value.getCommand());
	    	setVisible(true);
	    }
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource() == okButton) 
	        doOk();
	    else setVisible(false);
    }
	
	public String getSignature() {
		// Returns "@@error@@" when any parameter row reports an error. Otherwise the result is the
		// name plus the comma-separated types: name "sum" with two int rows gives "sum(int, int)".
		// In stream mode it is always NAMEOFMETHOD followed by "()".
		if (areParamsErroneous()) return "@@error@@";
		StringBuffer mdSignature;
		if (isStream) {
			mdSignature =new StringBuffer(StreamsData.NAMEOFMETHOD).append("(");
		}else {
			mdSignature = new StringBuffer(this.methodNameField.getText()).append("(");
			Iterator<ParameterPanel> it = declaredParams.iterator();
			while (it.hasNext()) {
				ParameterPanel pp = it.next();
				String type = pp.getParameterType4ClassMemberSignature();
				mdSignature.append(type);
				if (it.hasNext()) mdSignature.append(", ");
			}
		}
		return mdSignature.append(")").toString();
	}

	public boolean isReturnTypeDefined() {
		// True unless the chosen return type is exactly the string form of the void primitive; a
		// blank or differently spelled entry counts as defined.
		return !JavaPrimitiveType.getVoid().toString().equals(getReturnType());
	}
	
	public boolean isStatic() {
		return this.isStaticMethodDefined;
	}
	
	public boolean isDefinition() {
		// An abstract declaration has no body, so it is not a definition.
		return !this.isAbstractMethodDeclared;
	}
	
	protected String getMethodName() {
		if (isStream) {
			return StreamsData.NAMEOFMETHOD;
		}
		if (this.methodNameField != null) return this.methodNameField.getText();
		else throw new RuntimeException("NameField has not ben initiliazed");
	}
	
	public String getReturnType() {
		if (isStream) {
			return "void";
		}
		// For the editable combo the selected item may be text the user typed rather than a list
		// entry.
		if (this.returnTypeCombo != null) return (String) this.returnTypeCombo.getSelectedItem();
		else throw new RuntimeException("Return type combo has not ben initiliazed");
	}
	
	protected String[] getAccessModifiers() {
		// Interfaces only allow public here; every other target gets all four access labels.
		if (this.target.isInterface()) return Modifier2String.getInterfaceAccessModifiersViewString();
		return Modifier2String.getAccessModifiersViewString();
	}
	
	/**
	 * Does nothing until OK has validated the declaration and evaluated its rows. When any
	 * parameter is not yet evaluated, all of them are evaluated and this call stops; without the
	 * receiver's value it stops too. recordingStarted makes doContinueAddMethod run at most once.
	 * The target's role must be an AClsMemberRecorderRole, or the cast fails.
	 */
	public void tryToContinueRecording() {
		if (!okConfirmed) return;
		for (ParameterPanel pp : this.declaredParams) {
			if (!pp.isEvaluated()) {
				// Only rows that are not yet evaluated are evaluated again, and this call then
				// returns. Recording continues only through a later call to this method.
				evaluateParams();
				return;
			}
		}
		if (instanceBox != null && !instanceBox.isEvaluated()) return;
		if (!recordingStarted) {
			AClsMemberRecorderRole classRole = ((AClsMemberRecorderRole) this.target.getRole());
			classRole.doContinueAddMethod(pmf, target, this.classView, this, this.isStaticMethodDefined);
			// The dialog is hidden before the flag is set; the flag alone is what blocks a second
			// hand-off.
			setVisible(false);
			recordingStarted = true;
		}
	}
	

	ClassTarget getTarget() {
		return this.target;
	}
	
	private Box getStaticFinalBox() {
		Box panel = new Box(BoxLayout.X_AXIS);
		Checkbox finalChkB = new Checkbox(isFinal);
		panel.add(finalChkB);
		return panel;
	}
	
	private MultiLineLabel getErrorLabel() {
		this.errorLabel = new MultiLineLabel("", 0.0f);
		this.errorLabel.setForeground(new Color(0x88, 0x38, 0x38));
		return this.errorLabel;
	}
	
	/**
	 * Order: validate, ask before redefining an existing signature (answer 1 aborts), then, for a
	 * non-abstract method, evaluate every parameter and the receiver as their rows read now, and
	 * continue recording once all of them have a value.
	 */
	protected void doOk() {
		// Reset first so that, if validation fails below, a later tryToContinueRecording call
		// still does nothing.
		okConfirmed = false;
		if (isErroneous()) return;
		if (isMethodDefined()) {
			if (DialogManager.askQuestion(pmf, "class-method-present") == 1) {
				return;
			}
		}
		// An abstract declaration skips evaluation entirely and simply closes with okbtnClosure
		// set to true.
		if (!this.isAbstractMethodDeclared) {
			for (ParameterPanel pp : declaredParams) {
				pp.evaluate();
			}
			if (instanceBox != null) instanceBox.evaluate();
			okConfirmed = true;
			tryToContinueRecording();
		}
		
		if (isAbstractMethodDeclared) {
		okbtnClosure = true;
		setVisible(false);
		}

	}
	
	private boolean isErroneous() {
		// The checks run in a fixed order: visibility, return type, then name. Only the first
		// failure is shown, and the dialog repacks to fit the message. Parameter problems are
		// marked on the rows themselves, not in this label.
		clearErrorMessage();
		if (isAccessVisibilityEmpty()) {
			setErrorMsg(missingAccessModifierErr);
			pack();
			return true;
		}
		if (isTypeEmpty()) {
			setErrorMsg(missingTypeErr);
			pack();
			return true;
		}
		if (isNameEmpty()) {
			setErrorMsg(missingNameErr);
			pack();
			return true;
		}
		// Duplicate names are checked only after every earlier parameter row has passed.
		if (!noParamErrors()) return true;
		if(!areParamNamesUnique()) return true;
		return false;
	}
    
    private void makeDialog() {
		//NORTH panel
		this.declarationHeaderPanel = new JPanel();
		// The error label is created here but attached to this panel only while a message is
		// shown.
		this.declarationHeaderPanel.setLayout(new BoxLayout(this.declarationHeaderPanel,BoxLayout.Y_AXIS));
       	this.declarationHeaderPanel.add(getDeclarationHeaderPanel());
		 this.getErrorLabel();
		
		JPanel declarationAnotationPanel = new JPanel();
		declarationAnotationPanel.setLayout(new BoxLayout(declarationAnotationPanel,BoxLayout.Y_AXIS));
		declarationAnotationPanel.add(getAnnotationsPanel());
		declarationAnotationPanel.add(Box.createVerticalStrut(5));
		// Annotations are placed above the declaration header in the NORTH region.
		declarationAnotationPanel.add(this.declarationHeaderPanel);
		
		//CENTRAL panel
		JPanel paramPanel = getParametersPanel();
		JPanel buttonsPanel = getButtonsPanel();
		
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(BlueJTheme.generalBorder);
        contentPane.setLayout(new BorderLayout(6,6));
        contentPane.setBorder(BlueJTheme.generalBorder);
		
		contentPane.add(declarationAnotationPanel, BorderLayout.NORTH);
		contentPane.add(paramPanel, BorderLayout.CENTER);
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);
	    // Runs after every box exists; startObjectBenchListening comes from the superclass.
	    getInitialParamsAnotPanels();
	    startObjectBenchListening();
	    pack();
	    DialogManager.centreDialog(this);
    }
	
	private boolean noParamErrors() {
		for (ParameterPanel pp : declaredParams) {
			// Stops at the first erroneous parameter, so later rows keep their old error display.
			// The receiver row is checked only for instance methods, where it exists.
			pp.handleErrors();
			if (pp.isErroneous()) return false;
		}
		if (!isStaticMethodDefined && !isAbstractMethodDeclared && !isDefaultMethodDefined) instanceBox.handleErrors();
		if (!isStaticMethodDefined && !isAbstractMethodDeclared && !isDefaultMethodDefined 
				&& instanceBox.isErroneous()) return false;
		return true;
	}
	
	private void evaluateParams() {
		for (ParameterPanel pp : declaredParams) {
			if (!pp.isEvaluated()) {
				pp.evaluate();
			}
		}
	}
	
	/**
	 * Works on a copy. Each row is removed from the copy before the inner loop, so it is compared
	 * only with the rows after it, and only the later row of an equal pair is flagged. For rows A,
	 * B, A2 where A equals A2, A2 is flagged and A is not.
	 */
	private boolean areParamNamesUnique() {
		List<ParameterPanel> params = new ArrayList<ParameterPanel>(declaredParams);
		boolean toReturn = true;
		Iterator<ParameterPanel> it = params.iterator();
		while (it.hasNext()) {
			ParameterPanel pp1 = it.next();
			it.remove();
			for (ParameterPanel pp2 : params) {
				if (pp1.equals(pp2)) {
					pp2.parameterHasDuplicateName();
					toReturn = false;
				}
			}
		}
		return toReturn;
	}
	
	private boolean isMethodDefined() {
		// A parameter error turns the signature into "@@error@@", which the parser is asked about
		// like any other signature.
		return this.cap.isMethodDefined(this.getSignature());
	}
	
	private boolean isNameEmpty() {
		// A widget that has not been built yet counts as empty. In the next two checks the
		// selected item is cast to a String and must be non-null.
		if (this.methodNameField != null) return this.methodNameField.getText().isEmpty();
		else return true;
	}
	
	private boolean isTypeEmpty() {
		if (this.returnTypeCombo != null) return ((String)this.returnTypeCombo.getSelectedItem()).isEmpty();
		else return true;
	}
	
	private boolean isAccessVisibilityEmpty() {
		if (this.visibilityCombo != null) return ((String)this.visibilityCombo.getSelectedItem()).isEmpty();
		else return true;
	}
	
	private boolean areParamsErroneous() {
		for (ParameterPanel pp : declaredParams) {
			if (pp.isErroneous()) return true;
		}
		return false;
	}
	
	private void clearErrorMessage() {
		this.errorLabel.setText("");
		// Removing the label shrinks the header again, so a cleared message takes up no space.
		this.declarationHeaderPanel.remove(this.errorLabel);
		revalidate();
	}
	
	private void setErrorMsg(String msg) {
		errorLabel.setText(msg);
		// clearErrorMessage always runs first in isErroneous, so the label is attached at most
		// once.
		this.declarationHeaderPanel.add(this.errorLabel);
		invalidate();
		revalidate();
	}
	
	/**
	 * Repacks whenever the box resizes while it has a non-empty row. An added row is appended to
	 * the list and gets the new list size as its order, so the fourth row gets order 4. A removed
	 * row is dropped from the list and gets the size that remains.
	 */
	private void addBoxListeners(GrowableBox box, List<ParameterPanel> boxItems) {
		box.addComponentListener(new ComponentAdapter() {
		    @Override
		    public void componentResized(ComponentEvent e) {
		        if (box.getComponentCountWithoutEmpty() > 0)
		        	MethodDeclarationDialog.this.pack();
		    }
		});
		box.addContainerListener(new ContainerListener() {
		    @Override
		    public void componentRemoved(ContainerEvent e) {
		        if (e.getChild() instanceof ParameterPanel) {
		        	ParameterPanel pp = (ParameterPanel) e.getChild();
		        	boxItems.remove(pp);
		        	pp.setOrder(boxItems.size());
		        }
		    }
		    @Override
		    public void componentAdded(ContainerEvent e) {
		        if (e.getChild() instanceof ParameterPanel) {
		        	ParameterPanel pp = (ParameterPanel) e.getChild();
		        	pp.setClassTarget(MethodDeclarationDialog.this.target);
		        	boxItems.add(pp);
		        	pp.setOrder(boxItems.size());
		        }
		    }
		});
	}
	
	/**
	 * Holds scratch lists that collectData rebuilds from the widgets on each composition.
	 */
	private class ExpressionComposer {
		private List<String> modifiers;
		private List<String> annotations;
		private List<String> composedParams;
		
		private ExpressionComposer() {
			modifiers = new ArrayList<String>();
			annotations = new ArrayList<String>();
			composedParams = new ArrayList<String>();
		}
		
		private String composeMethodDeclaration(String indent, String methodSpecificModifier) {
			collectData();
			StringBuilder method = new StringBuilder();
			for (String annot : annotations) {
				method.append(indent).append(annot).append("\n");
			}
			method.append(indent);
			if (!methodSpecificModifier.isEmpty()) 
			method.append(methodSpecificModifier).append(" ");
			
			for(String mod : modifiers) {
				method.append(mod).append(" ");
			}
			if (MethodDeclarationDialog.this.isStaticMethodDefined) method.append("static ");
			method.append(MethodDeclarationDialog.this.getReturnType() + " ").append(MethodDeclarationDialog.this.getMethodName()).append("(");
			Iterator<String> it = composedParams.iterator();
			while (it.hasNext()) {
				method.append(it.next());
				if (it.hasNext()) method.append(", ");
			}
			return method.append(")").toString();
		}
		
		private void collectData() {
			modifiers.clear();
			composedParams.clear();
			annotations.clear();
			String mod;
			if (isStream) {
				mod = "public";
			}
			else {
				mod = (String) MethodDeclarationDialog.this.visibilityCombo.getSelectedItem();
			}
			// The label is mapped back to its enum constant, and the keyword text of that constant
			// is what gets written; "package private" writes "".
			Modifier2String m2s = Modifier2String.parseViewString(mod);
			this.modifiers.add(m2s.CODE_INSET_STRING);
			for (ParameterPanel pp : MethodDeclarationDialog.this.declaredParams) {
				this.composedParams.add(pp.composeParameter());
			}
			for (ParameterPanel pp : MethodDeclarationDialog.this.declaredAnnotations) {
				String anot = pp.composeParameter();
				// Annotation rows that compose to null or "" are skipped, so empty rows add no
				// line.
				if (anot != null && !anot.isEmpty()) this.annotations.add(anot);
			}
		}
	}

}
