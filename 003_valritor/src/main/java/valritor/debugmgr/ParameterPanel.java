/*
 * Provides one Swing row for entering a method parameter, a field, a return value or an annotation
 * while declarations are recorded. The PanelType decides which widgets the row holds: a final
 * checkbox, an access combo, a type combo, and name and value fields, or else a read-only type
 * field with a value combo, or an annotation combo, with an error label below. handleErrors checks
 * the widgets in a fixed order and, if they pass, evaluates the value expression through a
 * free-form Invoker. The inner ParamValueWatcher gets the result or the error, stores the
 * evaluated debugger object and lets the parent declaration dialog go on. ParameterComposer turns
 * the row into Java source, and a static counter shared by all panels numbers the rows and
 * suffixes derived names.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.utility.MultiLineLabel;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugger.gentype.JavaPrimitiveType;
import valritor.debugger.jdi.JdiNullObject;
import valritor.debugmgr.objectbench.IObjectBenchListener;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectBenchEvent;
import valritor.debugmgr.objectbench.ObjectInfo;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.parser.ContentAwareParser;
import valritor.parser.entity.TypeEntity;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.testmgr.record.AInvokerRecord;
import valritor.utility.AJavaUtils;
import valritor.utility.JavaNames;
import valritor.views.FieldView;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to item changes, to focus (the value field joins the object bench on its first focus)
 * and to object bench events, which fill the focused value field.
 */
public class ParameterPanel extends Box
implements ItemListener, FocusListener, IObjectBenchListener 
{

	private static final long serialVersionUID = 8667344562000060775L;

	/**
	 * Label of the final checkbox, read once from Config.
	 */
	private static final String isFinal = Config.getString("recording.parameter.isFinal");

	/**
	 * One error text for each check in handleErrors, plus the duplicate-name text.
	 */
	private static final String missingAccessModifierErr = Config.getString("recording.parameter.accessModifierNotSpecifiedError");
	private static final String missingTypeErr = Config.getString("recording.parameter.typeNotSpecifiedError");
	private static final String missingNameErr = Config.getString("recording.parameter.nameNotSpecifiedError");
	private static final String missingValueErr = Config.getString("recording.parameter.valueNotSpecifiedError");
	private static final String invalidNameErr = Config.getString("recording.parameter.invalidName");
	private static final String notUniqueName = Config.getString("recording.parameter.notUniqueName");

	/**
	 * numberOfPanels is shared by every panel; these three calls let the owner keep it equal to
	 * the number of rows, and it feeds both order and the suffix of derived names.
	 */
	public static void resetNumberOfPanels() { numberOfPanels = 0; }

	public static void panelAdded() { numberOfPanels++; }

	public static void panelRemoved() { numberOfPanels--; }

	/**
	 * CONSTANT is never kept as factoryType: the first constructor maps it to CLASS_ATTRIBUTE and
	 * sets isConstant instead.
	 */
	static public enum PanelType {
		INSTANCE_ATTRIBUTE, CLASS_ATTRIBUTE, CONSTANT, PARAMETER, RETURN_TYPE, ANOTATION;
	}

	private static int numberOfPanels = 0;

	private final PkgMgrFrame pmf;

	/**
	 * Selects the widgets built, the branches of the accessors, the composer case and the equality
	 * rule.
	 */
	private final PanelType factoryType;

	/** see PanelType.CONSTANT */
	private final boolean isConstant;

	private final ObjectBench objBench;

	/**
	 * Null until ParamValueWatcher.putResult stores a value; each evaluation resets it first, so
	 * isEvaluated reports only the latest attempt.
	 */
	private ADebuggerObject evaluatedValueExpression;

	private MultiLineLabel errorLabel;

	/**
	 * Any of these stays null when the panel type does not build it; the is...Defined and
	 * is...Empty helpers guard against that.
	 */
	private JTextField valueField, nameField, typeField;

	private Checkbox finalChkB;

	private JComboBox<String> typesCombo, accessCombo, valueCombo, annotationCombo;

	private ParameterComposer paramComposer;

	private ClassTarget target;

	private ContentAwareParser parser;

	/**
	 * isListeningToWorkBench keeps the bench registration to one; isErroneous starts true, is
	 * cleared by clearErrorMessage and is set again by each failing check or evaluation.
	 */
	private boolean isListeningToWorkBench, isErroneous;

	/**
	 * Passed to ObjectWrapper.getWrapper when the value is put on the bench.
	 */
	private final boolean displayPrivateMembersInWorkbench;

	/**
	 * Position taken from the counter when the row is counted, then shifted by increaseRank,
	 * decreaseRank or setOrder.
	 */
	private int order;

	/**
	 * Receives the focused text field and is asked to continue recording once a value has been
	 * evaluated.
	 */
	private AObjectBenchListenerDialog parentDialog;


	/**
	 * Builds a growable row with the caller's add and remove buttons. For CONSTANT, the final box
	 * is checked and locked and the access is locked to public.
	 */
	public ParameterPanel(final PkgMgrFrame pmf, PanelType type, ObjectBench bench, 
			JButton addButton, JButton removeButton) {
		super(BoxLayout.Y_AXIS);

		this.pmf = pmf;
		this.objBench = bench;
		this.paramComposer = new ParameterComposer();
		isErroneous = true;
		displayPrivateMembersInWorkbench = false;
		if (type == PanelType.CONSTANT) {
			isConstant = true;
			factoryType = PanelType.CLASS_ATTRIBUTE;
		}
		else {
			isConstant = false;
			factoryType = type;
		}
		createGrowableBox(addButton, removeButton);

		// Counting happens before order is read, so the third row gets order 3.
		panelAdded();
		order = numberOfPanels;
		
		// A name is derived only when a non-empty type is already selected, e.g.
		// "java.lang.String" in the third row gives "string3".
		if (isTypeDefined() && !isTypeEmpty()) {
			nameField.setText(deriveNameFromType(typesCombo.getSelectedItem().toString()));
		}
	}

	/**
	 * Builds the return-value row of a MethodDeclarationDialog; this constructor does not count
	 * the panel.
	 */
	public ParameterPanel(final PkgMgrFrame pmf, PanelType type, ObjectBench bench, MethodDeclarationDialog mdd) {
		super(BoxLayout.Y_AXIS);

		this.pmf = pmf;
		this.factoryType = type;
		this.objBench = bench;
		this.paramComposer = new ParameterComposer();
		isErroneous = true;
		this.isConstant = false;
		displayPrivateMembersInWorkbench = false;

		// The target must be set before the widgets are built, because getValueComboBox reads the
		// target's fields.
		target = mdd.getTarget();
		if (target != null) {
			parser = new ContentAwareParser(target);
		}
		createIsFinalVisibilityNameValueBox();
		// The type field is not editable, so it only shows the dialog's return type.
		typeField.setText(mdd.getReturnType());
	}

	/**
	 * Builds a parameter row whose type and name are given and locked; the add and remove buttons
	 * are shown but disabled, and the panel is not counted.
	 */
	public ParameterPanel(final PkgMgrFrame pmf, ObjectBench bench, String valueType, String paramName,
			 boolean privateMembersInWorkbench) {
		super(BoxLayout.Y_AXIS);

		this.pmf = pmf;
		this.factoryType = PanelType.PARAMETER;
		this.objBench = bench;
		this.paramComposer = new ParameterComposer();
		isErroneous = true;
		isConstant = false;
		displayPrivateMembersInWorkbench = privateMembersInWorkbench; 
		
		createFixedTypedValueBox();
		finalChkB.setEnabled(false);
		// Selecting the type fires itemStateChanged, which fills a derived name and the type's
		// default value; the next lines then overwrite the name with paramName and lock it.
		typesCombo.setSelectedItem(valueType);
		typesCombo.setEnabled(false);
		nameField.setText(paramName);
		nameField.setEnabled(false);
	}

	public void setParentDialog(AObjectBenchListenerDialog parent) {
		parentDialog = parent;
	}
	
	public AObjectBenchListenerDialog getParentDialog() {
		return parentDialog;
	}

	/**
	 * Each focus this panel listens to (name field, combos, value field) points the parent
	 * dialog's focusedTextField at the value field.
	 */
	@Override
	public void focusGained(FocusEvent fe) {
		if (fe.getComponent() == valueField) {
			valueField.selectAll();
		}

		if (!isListeningToWorkBench && fe.getSource() == valueField) {
			objBench.addObjectBenchListener(this);
			isListeningToWorkBench = true;
		} 
		if (parentDialog != null) {
			parentDialog.focusedTextField = valueField;
		}
	}

	@Override
	public void focusLost(FocusEvent fe) {
	}

	/**
	 * When the selected type changes, derive a new name
	 * and a default value from it.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// The panel listens to all of its combos and to the checkbox, so only type combo events go
		// on. For example, picking "java.util.List" in the second row gives the name "list2" and
		// the value "null".
		if (event.getSource().equals(typesCombo)) {
			if (nameField != null) {
				nameField.setText(deriveNameFromType(typesCombo.getSelectedItem().toString()));
			}
			if (typesCombo != null && valueField != null) {
				String value = typesCombo.getSelectedItem().toString().trim();
				valueField.setText(getDefaultValueForType(value));
			}
		}
	}

	/**
	 * The parser is needed by getParameterType4ClassMemberSignature and by the import step of
	 * evaluation; a null target keeps the earlier parser.
	 */
	void setClassTarget(ClassTarget ct) {
		target = ct;
		if (target != null) {
			parser = new ContentAwareParser(target);
		}
	}

	/**
	 * Throws for ANOTATION rows, which have no type widget.
	 */
	String getParameterType() {
		if (factoryType == PanelType.CLASS_ATTRIBUTE ||
				factoryType == PanelType.INSTANCE_ATTRIBUTE ||
				factoryType == PanelType.PARAMETER) {
			return (String) typesCombo.getSelectedItem();
		}
		else if (factoryType == PanelType.RETURN_TYPE) {
			return typeField.getText();
		}
		else {
			throw new IllegalStateException("Type is not defined.");
		}
	}
	
	/**
	 * For field and parameter rows, an empty value field falls back to the type default, e.g.
	 * "double" gives "0.0d"; a return row with an empty combo yields "".
	 */
	String getValueExpression() {
		if (factoryType == PanelType.CLASS_ATTRIBUTE ||
				factoryType == PanelType.INSTANCE_ATTRIBUTE ||
				factoryType == PanelType.PARAMETER) {
			if (isValueFieldDefined() && !isValueFieldEmpty()) {
				return valueField.getText();
			}
			else {
				String value = typesCombo.getSelectedItem().toString().trim();
				return getDefaultValueForType(value);
			}
		}
		else if (factoryType == PanelType.RETURN_TYPE) {
			if (!isValueComboEmpty()) {
				return (String) valueCombo.getSelectedItem();
			}
			else return "";
		}
		else {
			throw new IllegalStateException("Value is not defined.");
		}
	}
	
	public void setValueExpression(String expression) {
		valueField.setText(expression);
	}

	/**
	 * Matches the exact primitive keyword (callers trim first); every other type, boxed ones such
	 * as "Integer" included, gets "null".
	 */
	public static String getDefaultValueForType(String type) {
		String value;
		
		switch (type) {
			case "byte":	value = "0"; break;
			case "short": value = "0"; break;
			case "int": value = "0";	break;
			case "long": value = "0L"; break;
			case "float": value = "0.0f"; break;
			case "double": value = "0.0d"; break;
			case "char": value = "'\0'"; break;
			case "boolean": value = "false"; break;
			default: value = "null"; break;
		}
		
		return value;
	}
	
	/**
	 * Resolves the selected type in this order: java.lang class, then a class imported by the
	 * parsed source, else the text as typed. The parser must be set for any type outside
	 * java.lang.
	 */
	String getParameterType4ClassMemberSignature() {
		String type = (String) typesCombo.getSelectedItem();
		Class<?> typeCl = AJavaUtils.getClass4JavaLangPkgClass(type);
		if (typeCl != null) {
			return AJavaUtils.getFQTypeName(typeCl);
		}
		TypeEntity te = parser.findImportedClass(type);
		if (te != null && AJavaUtils.getClass4TypeEntity(te) != null) {
			typeCl = AJavaUtils.getClass4TypeEntity(te);
			return AJavaUtils.getFQTypeName(typeCl);
		}
		return type;
	}

	/**
	 * Only the name "this" is changed, to "_this"; validation, composition and the bench all read
	 * the name through this method.
	 */
	String getParameterName() {
		return nameField.getText().equals("this") ? "_this" : nameField.getText();
	}

	ADebuggerObject getEvaluatedExpressionValue() {
		return evaluatedValueExpression;
	}

	/**
	 * Uses the raw trimmed name as the invocation record name, while getParameterName supplies the
	 * object name.
	 */
	void addExpressionValueToBench() {
		addExpressionValueToBench(nameField.getText().trim());
	}

	/**
	 * Does nothing until an evaluation has stored a value. The value is wrapped, its type recorded
	 * in ObjectInfo.BENCH_OBJECTS, marked as a local field, added to the bench and registered with
	 * the debugger under the parameter name.
	 */
	void addExpressionValueToBench(String invocationRecordName) {

		if (evaluatedValueExpression != null) {
			ADebuggerObject obj = evaluatedValueExpression;
			// A null result has no usable type of its own, so a JdiNullObject is typed from the
			// selected type. The package's class target is tried first, then the basic types,
			// then any class the project reaches, such as java.lang.String.
			if (obj.isNullObject()) {
				JdiNullObject nullObj = new JdiNullObject();
				nullObj.setClassName(this.nameField.getText());
				String selectedType = typesCombo.getSelectedItem().toString();
				ClassTarget target = pmf.getPackage().getClassTargetByQualifiedName(selectedType);
				Class<?> typeClass = null;
				if (target != null) {					
					typeClass = target.getTargetClassObject();
				}
				else {
					typeClass = JavaPrimitiveType.getClass4BasicType(selectedType);
				}
				// Last resort: load the fully qualified name through the package.
				if (typeClass == null) {
					typeClass = pmf.getPackage().loadClass(getParameterType4ClassMemberSignature());
				}
				nullObj.setGenType(AJavaUtils.genTypeFromClass(typeClass));
				obj = nullObj;
			}
			String paramName = getParameterName();
			ObjectWrapper ow =ObjectWrapper.getWrapper(pmf, pmf.getObjectBench(), obj, obj.getGenType(),
					paramName, invocationRecordName, displayPrivateMembersInWorkbench);
			// The key joins the type text and the record name, so the same name with another type
			// gets its own entry.
			String key = obj.getGenType() + ow.getInvocationRecordName();
			ObjectInfo.BENCH_OBJECTS.put(key, new ObjectInfo(obj.getGenType().toString(), 0, true));
			ow.setFieldType("local");
			pmf.getObjectBench().addObject(ow);
			pmf.getPackage().getDebugger().addObject(pmf.getPackage().getId(), paramName, obj);
		}
	}

	/**
	 * Only shows the duplicate-name text; finding duplicates is left to the caller, e.g. through
	 * equals.
	 */
	void parameterHasDuplicateName() {
		setErrorMessage(notUniqueName);
	}

	/**
	 * Composes the Java code of the parameter, attribute
	 * or annotation shown on this panel.
	 */
	String composeParameter() {
		return paramComposer.composeParameter();
	}

	/**
	 * Both rank methods return this so calls can be chained.
	 */
	ParameterPanel decreaseRank() {
		order--;
		return this;
	}

	ParameterPanel increaseRank() {
		order++;
		return this;
	}

	void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Panels are equal when their name, value or annotation
	 * matches, depending on the panel type.
	 */
	@Override
	public boolean equals(Object obj) {
		// Rows with a name compare by the name text, return rows by the value combo selection and
		// annotation rows by the annotation selection. Another class, or another panel lacking the
		// matching widget, gives false.
		if (obj instanceof ParameterPanel) {
			ParameterPanel param =  (ParameterPanel) obj;
			if ((factoryType == PanelType.PARAMETER || 
					factoryType == PanelType.CLASS_ATTRIBUTE || 
					factoryType == PanelType.INSTANCE_ATTRIBUTE) 
					&& param.nameField != null) {
					return nameField.getText().equals(param.nameField.getText());
				}
			else if (factoryType == PanelType.RETURN_TYPE && param.valueCombo != null) {
				return Objects.equals(valueCombo.getSelectedItem(), param.valueCombo.getSelectedItem());
			}
			else if (factoryType == PanelType.ANOTATION && param.annotationCombo != null) {
				return param.annotationCombo.getSelectedItem()
						.equals(annotationCombo.getSelectedItem());
			}
		}
		return false;
	}

	/**
	 * Checks whether the selected type equals the given one.
	 */
	public boolean isTypeEqual(String type) {
		// Exact comparison with no trimming, so "int " does not match "int".
		return type.equals(typesCombo.getSelectedItem());
	}
	
	public boolean isErroneous() { return isErroneous; }

	/**
	 * When the inner text-field has
	 * the obj. bench focus it takes
	 * the command of the obj. definition
	 * and inserts it to the text-field.
	 */
	@Override
	public void objectEvent(ObjectBenchEvent e) {
		// Only while the value field owns the focus; its whole text is replaced by the bench
		// object's command.
		if (valueField.isFocusOwner()) {
			INamedValue mv = e.getValue();
			valueField.setText(mv.getCommand());
		}
	}

	/**
	 * Return-value row: no add or remove buttons.
	 */
	private void createIsFinalVisibilityNameValueBox() {
		add(getIsFinalVisibilityTypeNameValueBox());
		this.getErrorLabel();
		add(errorLabel);
	}

	/**
	 * The disabled buttons keep this row the same shape as the growable rows.
	 */
	private void createFixedTypedValueBox() {
		Insets buttonInsets = new Insets(0, 2, 0, 2);
		Font buttonFont = new Font("Monospaced", Font.BOLD, 12);

		JButton addBtn = new JButton("+");
		JButton rmbBtn = new JButton("-");

		addBtn.setEnabled(false);
		addBtn.setMargin(buttonInsets);
		addBtn.setFont(buttonFont);

		rmbBtn.setEnabled(false);
		rmbBtn.setMargin(buttonInsets);
		rmbBtn.setFont(buttonFont);

		Box box = getIsFinalVisibilityTypeNameValueBox();
		box.add(Box.createHorizontalStrut(5));
		box.add(addBtn);
		box.add(Box.createHorizontalStrut(5));
		box.add(rmbBtn);
		add(box);
		this.getErrorLabel();
		add(errorLabel);
	}

	private void createGrowableBox(JButton addButton, JButton removeButton) {
		Box main = getIsFinalVisibilityTypeNameValueBox();
		main.add(Box.createHorizontalStrut(5));
		main.add(addButton);
		main.add(Box.createHorizontalStrut(5));
		main.add(removeButton);
		this.add(main);
		this.getErrorLabel();
		this.add(errorLabel);
	}

	/**
	 * Lays out the widgets of the row from left to right for each type; widgets not created here
	 * stay null, and handleErrors depends on that to skip their checks.
	 */
	private Box getIsFinalVisibilityTypeNameValueBox() {
		Box panel = new Box(BoxLayout.X_AXIS);
		if (factoryType == PanelType.INSTANCE_ATTRIBUTE || factoryType == PanelType.CLASS_ATTRIBUTE) {
			getIsFinal(panel);
			getAccessComboBox(panel);
			getTypesComboBox(panel);
			getNameField(panel);
			getValueField(panel);
		}
		else if (factoryType == PanelType.PARAMETER) {
			getIsFinal(panel);
			getTypesComboBox(panel);
			getNameField(panel);
			getValueField(panel);
		}
		else if (factoryType == PanelType.RETURN_TYPE) {
			getTypeField(panel);
			getValueComboBox(panel);
		}
		else if (factoryType == PanelType.ANOTATION){
			getAnnotationComboBox(panel);
		}
		return panel;
	}

	/**
	 * Constants always carry final, so the box is checked and cannot be unchecked.
	 */
	private Box getIsFinal(Box panel) {
		finalChkB = new Checkbox(isFinal);
		panel.add(finalChkB);
		panel.add(Box.createHorizontalStrut(5));
		finalChkB.addItemListener(this);
		if (isConstant) {
			finalChkB.setEnabled(false);
			finalChkB.setState(true);
		}
		return panel;
	}

	private void getValueField(Box panel) {
		valueField = new JTextField(12);
		valueField.addFocusListener(this);
		panel.add(valueField);
		panel.add(Box.createHorizontalStrut(5));
	}

	private void getNameField(Box panel) {
		nameField = new JTextField(12);
		nameField.addFocusListener(this);
		panel.add(nameField);
		panel.add(Box.createHorizontalStrut(5));
	}

	private void getTypeField(Box panel) {
		typeField = new JTextField(12);
		typeField.setEditable(false);
		panel.add(typeField);
		panel.add(Box.createHorizontalStrut(5));
	}

	private void getTypesComboBox(Box panel) {
		typesCombo = getComboBox(true, CG_Utils.getAvailableTypes(pmf));
		panel.add(typesCombo);
		panel.add(Box.createHorizontalStrut(5));
	}
	
	private void getAnnotationComboBox(Box panel) {
		JPanel anotPanel = new JPanel();
		anotPanel.setLayout(new BoxLayout(anotPanel, BoxLayout.X_AXIS));
		annotationCombo = getComboBox(true, CG_Utils.getAvailableAnnotations());
		anotPanel.add(new JLabel("@"));
		anotPanel.add(Box.createHorizontalStrut(1));
		anotPanel.add(annotationCombo);
		panel.add(anotPanel);
		panel.add(Box.createHorizontalStrut(5));
	}

	/**
	 * Not editable: only the listed modifiers can be chosen. Constants are fixed to public, other
	 * fields start as private.
	 */
	private void getAccessComboBox(Box panel) {
		accessCombo = getComboBox(false, Modifier2String.getAccessModifiersViewString());
		if (isConstant) {
			accessCombo.setSelectedItem(Modifier2String.PUBLIC.VIEW_STRING);
			accessCombo.setEnabled(false);
		}
		else {
			accessCombo.setSelectedItem(Modifier2String.PRIVATE.VIEW_STRING);
		}
		panel.add(accessCombo);
		panel.add(Box.createHorizontalStrut(5));
	}

	/**
	 * Get both: static/constant fields and obj. bench fields
	 * whose return value is on this place sensefull to be applied
	 */
	private void getValueComboBox(Box panel) {
		List<FieldView> fields = target.getRole().getStaticFields();
		if (!pmf.isStaticMemberBeingRecorded()) {
			fields.addAll(target.getRole().getInstanceFields());
		}
		String itemsFromBench[] = CG_Utils.getObjectBenchObjects(pmf);
		String[] items = new String[fields.size() + itemsFromBench.length];
		int j = 0;
		FieldView field;
		for (int i = 0; i < fields.size(); i++, j++) {
			field = fields.get(i);
			items[i] = field.isStatic() ? target.getBaseName() + "." + field.getName() : "this." + field.getName();
		}
		for (int i = 0; i < itemsFromBench.length; i++, j++) {
			items[j] = itemsFromBench[i];
		}
		valueCombo = getComboBox(true, items);
		panel.add(valueCombo);
		panel.add(Box.createHorizontalStrut(5));

	}

	/**
	 * Puts an empty entry first and selects it, so nothing is chosen at the start and the empty
	 * checks catch it. Listeners are added after that selection, so it fires no item event.
	 */
	private JComboBox<String> getComboBox(boolean editable, String[] items) {
		JComboBox<String> typesCombo = removeVoid(items);
		typesCombo.insertItemAt("", 0);
		typesCombo.setSelectedIndex(0);
		typesCombo.setEditable(editable);
		typesCombo.addFocusListener(this);  
		typesCombo.addItemListener(this);
		return typesCombo;
	}

	/**
	 * Drops only items equal to "void", which is no valid type for a field, parameter or value.
	 */
	private JComboBox<String> removeVoid(String[] items) {
		JComboBox<String> types = new JComboBox<String>();
		for (String item : items) {
			if (!item.equals("void"))
				types.addItem(item);  
		}
		return types;
	}

	/**
	 * Makes a new label on each call; each layout method calls it once and adds the result.
	 */
	private MultiLineLabel getErrorLabel() {
		errorLabel = new MultiLineLabel("", 0.0f);
		errorLabel.setForeground(new Color(136, 56, 56));
		return errorLabel;
	}

	/**
	 * Check for errors.
	 * It checks whether the possibly UI-elements are defined and not empty.
	 * If there is surely defined and empty then the according error message appears.
	 */
	public void handleErrors() {
		clearErrorMessage();
		if (isAccessDefined() && isAccessEmpty()) {
			setErrorMessage(missingAccessModifierErr);
			isErroneous = true;
			return;
		}
		else if (isTypeDefined() && isTypeEmpty()) {
			setErrorMessage(missingTypeErr);
			isErroneous = true;
			return;
		}
		else if (isNameFieldDefined() && isNameFieldEmpty()) {
			setErrorMessage(missingNameErr);
			isErroneous = true;
			return;
		}
		else if (isNameFieldDefined() && !JavaNames.isIdentifier(getParameterName())) {
			setErrorMessage(invalidNameErr);
			isErroneous = true;
			return;
		}
		else if (isFinal() && isValueFieldDefined() && isValueFieldEmpty()) {
			setErrorMessage(missingValueErr);
			isErroneous = true;
			return;
		}
		else if (!isValueFieldEmpty() || !isValueComboEmpty()) {
			evaluateParamValueExpression();
		}
	}

	private boolean isInstanceClassAttribute() {
		return factoryType == PanelType.INSTANCE_ATTRIBUTE || factoryType == PanelType.CLASS_ATTRIBUTE;
	}

	/**
	 * Composes an attribute or parameter or constant.
	 */
	private class ParameterComposer {

		/**
		 * The main function to create an attribute
		 * or parameter.
		 * It composes Java code in regards to the factoryType.
		 */
		private String composeParameter() {
			switch (factoryType) {
			case PARAMETER: return parameter();
			case INSTANCE_ATTRIBUTE: return attribute(false);
			case CLASS_ATTRIBUTE: return attribute(true);
			case ANOTATION: return annotation();
			default: throw new RuntimeException("Not implemented yet ");
			}
		}
		
		private String annotation() {
			String annotation = (String) annotationCombo.getSelectedItem();
			if (annotation != null && !annotation.isEmpty()) {
				return "@" + annotation;
			}
			else {
				return "";
			}
		}

		/**
		 * <ul>
		 * <li>isFinal the type-name-field-values of a parameter.
		 * <li>We need this string parts for other parameter composing tasks too so
		 * this is implemented as a separated member, used by others too. 
		 * </ul>
		 * 
		 * @return the method parameter generated out of the rows of the
		 * UI for parameters.
		 */
		private String parameter() {
			// Parameter names keep their case, while final attributes are upper-cased, e.g. "max"
			// becomes "MAX".
			String param = "";
			if (finalChkB.getState()) {
				param = Modifier2String.FINAL.CODE_INSET_STRING + " ";
			}
			String name = getParameterName();
			if (finalChkB.getState() && isInstanceClassAttribute()) {
				name = name.toUpperCase();
			}
			param += typesCombo.getSelectedItem() + " " + name;
			return param;
		}
		
		/**
		 * composes an attribute: references the parameter(), the important/variable
		 * part
		 */
		private String attribute(boolean isClassAttr) {
			// Only the package-private modifier gets no trailing space. Composing an instance
			// attribute clears the value field in the UI, so instance attributes never carry an
			// initializer; class attributes put the static code between access and type.
			String access = (String) accessCombo.getSelectedItem();
			Modifier2String mod = Modifier2String.parseViewString(access);
			access = mod == Modifier2String.PACKAGE_PRIVATE ? mod.CODE_INSET_STRING : mod.CODE_INSET_STRING + " ";
			if (factoryType == PanelType.INSTANCE_ATTRIBUTE) {
				valueField.setText("");
			}
			String typeNameValue = parameter() + (isValueFieldEmpty() ? "" : " = " + valueField.getText());
			if (isClassAttr) {
				return access + Modifier2String.STATIC.CODE_INSET_STRING + " " + typeNameValue + ";";
			}
			else {
				return access + typeNameValue + ";";
			}
		}
	}

	private boolean isFinal() {	return finalChkB != null && finalChkB.getState(); }

	/**
	 * Adds the label back if clearErrorMessage took it out, and posts a resize so the container
	 * lays out again.
	 */
	private void setErrorMessage(String message) {
		if (!isErrorLabelPresent()) {
			add(errorLabel);
			fireResizedEvent();
		}
		errorLabel.setText(message);
		repaint();
		revalidate();
	}

	/**
	 * Removes the label so a row with no error takes no space; isErroneous is reset even when no
	 * label was shown.
	 */
	private void clearErrorMessage() {
		if (isErrorLabelPresent()) {
			errorLabel.setText("");
			remove(errorLabel);
			fireResizedEvent();
			validate();
			revalidate();
		}
		isErroneous = false;
	}

	/**
	 * checks whether the error-label is being hold by this Box
	 */
	private boolean isErrorLabelPresent() {
		for (Component comp : this.getComponents()) {
			if (comp == errorLabel) {
				return true;
			}
		}
		return false;
	}

	private boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private boolean isAccessDefined() {
		return accessCombo != null;
	}

	/**
	 * An absent combo counts as empty; handleErrors pairs this with isAccessDefined so absent
	 * widgets raise no error.
	 */
	private boolean isAccessEmpty() {
		if (accessCombo != null) {			
			return isEmpty((String)accessCombo.getSelectedItem());
		}
		else {
			return true;
		}
	}
	
	private boolean isTypeDefined() {
		return typesCombo != null;
	}
	
	private boolean isTypeEmpty() {
		if (typesCombo != null) {
			return isEmpty((String) typesCombo.getSelectedItem());
		}
		else {
			return true;
		}
	}

	private boolean isNameFieldDefined() {
		return nameField != null;
	}
	
	private boolean isNameFieldEmpty() {
		if (nameField != null) {
			return isEmpty(nameField.getText());
		}
		else {
			return true;
		}
	}
	
	private boolean isValueFieldDefined() {
		return valueField != null;
	}
	
	private boolean isValueFieldEmpty() {
		if (valueField != null) {
			return isEmpty(valueField.getText());
		}
		else {
			return true;
		}
	}
	
	private boolean isValueComboEmpty() {
		if (valueCombo != null)  {
			return isEmpty((String) valueCombo.getSelectedItem());			
		}
		else {
			return true;
		}
	}
	
	/**
	 * Uses the part after the last dot, lower-cased, plus the current panel count (not order),
	 * e.g. "java.util.ArrayList" with four panels gives "arraylist4".
	 */
	private String deriveNameFromType(String type) {
		String[] splitted = type.split("\\.");
		type = splitted[splitted.length -1];
		return type.toLowerCase() + numberOfPanels;
	}

	/**
	 * Evaluates without running the checks in handleErrors.
	 */
	public void evaluate() {
		evaluateParamValueExpression();
	}
	
	public boolean isEvaluated() {
		return evaluatedValueExpression != null;
	}

	/**
	 * Initiates an obj. creation to check the parameter value.
	 */
	private void evaluateParamValueExpression() {
		
		ParamValueWatcher watcher = new ParamValueWatcher();
		// A value that does not evaluate leaves the panel unevaluated, not with an earlier value.
		evaluatedValueExpression = null;
		
		String value = getValueExpression();
		String type = getParameterType();

		/**
		 * Try to resolve the type as java.lang class.
		 */
		Class<?> typeCl = null;
		if (typeCl == null) {
			typeCl = AJavaUtils.getClass4JavaLangPkgClass(type);
		}
		
		/**
		 * <ul>
		 * <li> Try to resolve type as imported class.
		 * <li> Replace type in value expression with type of parser
		 * </ul>
		 */
		if (typeCl == null && parser != null) {
			TypeEntity te = parser.findImportedClass(type);
			if (te != null) {
				typeCl = AJavaUtils.getClass4TypeEntity(te);
				// Each whitespace-separated token that contains the simple type name replaces the
				// first remaining occurrence after the names already put in with the parser's class
				// loader name, so the free-form invocation can resolve the type.
				String[] valueParts = value.split("\\s");
				String loaderName = te.getClassType().classloaderName();
				// from moves past each inserted loader name, so the loader name is not matched
				// again. With type "Foo" and loader name "x.Foo", "new Foo(new Foo())" has two
				// matching tokens and becomes "new x.Foo(new x.Foo())".
				int from = 0;
				for (String vp : valueParts) {
					if (vp.contains(type)) {
						from = value.indexOf(type, from);
						value = value.substring(0, from) + loaderName + value.substring(from + type.length());
						from += loaderName.length();
					}
				}
			}
		}
		// The invocation gets the resolved class's binary name when a class was found, otherwise
		// the type text as entered.
		if (typeCl != null){
			type = typeCl.getName();
		}
		Invoker invoker = new Invoker(pmf, null, value, watcher);
		invoker.doFreeFormInvocation(type);
		System.out.println("");
	}
	
	/**
	 * Posts the event on the system queue, so it is handled later on the event thread, after the
	 * current handler returns.
	 */
	private void fireResizedEvent() {
		ComponentEvent e = new ComponentEvent(ParameterPanel.this, ComponentEvent.COMPONENT_RESIZED);
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	/**
	 * Bridges invoker callbacks back into this panel. A result fills evaluatedValueExpression; an
	 * error or exception shows its text and marks the row erroneous.
	 */
	private class ParamValueWatcher extends ResultWatcherAdapter {

		@Override
		public void putResult(ADebuggerObject result, String name, AInvokerRecord ir) {
			// The value is read from field 0 of the result object. A constructor dialog is then
			// always asked to continue, a method dialog only when it is in definition mode.
			evaluatedValueExpression = result.getField(0).getValueObject(null);
			if (parentDialog instanceof ConstructorDeclarationDialog) {
				((ConstructorDeclarationDialog) parentDialog).tryToContinueRecording();
			} else if (parentDialog instanceof MethodDeclarationDialog) {
				MethodDeclarationDialog mdd = (MethodDeclarationDialog) parentDialog;
				if (mdd.isDefinition()) {
					mdd.tryToContinueRecording();
				}
			}
		}

		@Override
		public void putError(String message, AInvokerRecord ir) {
			ParameterPanel.this.setErrorMessage(message);
			isErroneous = true;
		}

		@Override
		public void putException(ExceptionDescription exception, AInvokerRecord ir) {
			ParameterPanel.this.setErrorMessage(exception.getText());
			isErroneous = true;
		}

	}
}
