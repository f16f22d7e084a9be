package valritor.debugmgr;

import valritor.BlueJEvent;
import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.GrowableBox;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugmgr.inspector.IAddField;
import valritor.debugmgr.inspector.ObjectInspector;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.parser.ContentAwareParser;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.testmgr.record.AInvokerRecord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main Dialog Class for supporting attribute declaration
 *
 */
public class AttributeDeclarationDialog extends AObjectBenchListenerDialog implements ActionListener
{

    private static final long serialVersionUID = -2351166478932736149L;
    /**
     * Field for storing the title of the dialog
     */
    protected static final String dialogTitle = Config.getString("recording.instancefield.dialog.title"); //$NON-NLS-1$
    /**
     * Field for storing the instruction Text of Parameter and Annotation Panels
     */
    protected static final String instruction = Config.getString("recording.instancefield.dialog.instruction"); //$NON-NLS-1$
    protected static final String attributeAnnotations = Config.getString("recording.method.annotations"); //$NON-NLS-1$
    /**
     * Field for storing the PackageManagerFrame
     */
    private PkgMgrFrame pmf;
    /**
     * Field for storing the ClassTarget
     */
    private ClassTarget target;
    /**
     * Field for storing the List of Parameter Panels for validation
     */
    private List<ParameterPanel> allParams;
    /**
     * Field for storing the List of Annotation Panels for validation
     */
    private List<ParameterPanel> declaredAnnotations;
    /**
     * Field for storing if attribute Creation comprises only of the declaration
     * statement
     */
    private boolean declarationOnly;
    /**
     * The Buttons {OK,Cancel} of this dialog
     */
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Field for storing the box that GUI clients manupulate (for adding or
     * removing parameters)
     */
    private GrowableBox box;
    /**
     * Field for storing the box holding the annotation panels
     */
    private GrowableBox annotationBox;
    /**
     * True if the user pressed the OK button
     */
    private boolean okbtnClosure;
    /**
     * True if the attribute to be declared is static
     */
    private final boolean isStaticFieldDeclaration;
    /**
     * True if the attribute to be declared is final
     */
    private final boolean isConstant;
    /**
     * Field for accessing the content of the target's parse tree
     */
    ContentAwareParser cap;

    /**
     * Constructs an attributeDeclaration Dialog
     * 
     * @param pmf
     *            The PackageManagerFrame
     * @param target
     *            The ClassTarget
     * @param isStatic
     *            true if attribute is static
     */
    public AttributeDeclarationDialog(PkgMgrFrame pmf, ClassTarget target, boolean isStatic)
    {
        this(pmf, target, isStatic, false);
    }

    /**
     * Constructs an attributeDeclaration Dialog
     * 
     * @param pmf
     *            The PackageManagerFrame
     * @param target
     *            The ClassTarget
     * @param isStatic
     *            true if attribute is static
     * @param forceFinal
     *            true if attribute is final
     */
    public AttributeDeclarationDialog(PkgMgrFrame pmf, ClassTarget target, boolean isStatic, boolean forceFinal)
    {
        // dialogTitle is static, so it is already initialised when the superclass constructor
        // runs, before any instance field is set.
        super(pmf, pmf.getObjectBench(), dialogTitle, true);
        this.pmf = pmf;
        this.target = target;
        this.isStaticFieldDeclaration = isStatic;
        // The parser is created before makeDialog; areAttrsUniqueInTarget later uses it to find
        // fields the target already declares.
        this.cap = new ContentAwareParser(target);
        // allParams must exist before makeDialog, because getParams hands it to addBoxListeners
        // and getInitialParamsAnotPanels fills it.
        allParams = new ArrayList<ParameterPanel>();
        // isConstant must be set before makeDialog, because getParams reads it to choose the panel
        // type.
        isConstant = forceFinal;
        makeDialog();
        setResizable(false);
    }

    /**
     * Gets the attribute Map of AttributeName2AttributeHeader pairs Should only
     * be called if the user has pressed the OK button.
     * 
     * @return a hashmap with the union of attributenames as Keys and their
     *         header as Values
     */
    public Map<String, String> getAttrNames2DeclarationMap()
    {
        // Visibility serves as the "submitted" signal: doOk hides the dialog only after every
        // check has passed, and Cancel also hides it, so callers should check
        // wasCloseOperationOKBtn first.
        if (this.isVisible())
        {
            // dialog has not been submitted yet
            throw new IllegalStateException("Fields declaration cannot be composed until dialog data are submitted."); //$NON-NLS-1$
        }
        // Keys are the attribute names, so a repeated name would keep only the last panel's
        // declaration. On the OK path, areAttrNamesUnique has already rejected repeated names.
        Map<String, String> paramName2Declaration = new HashMap<>();
        for (ParameterPanel pp : allParams)
        {
            paramName2Declaration.put(pp.getParameterName(), pp.composeParameter());
        }
        return paramName2Declaration;
    }

    /**
     * Used by client to denote whether the OK button was pressed
     * 
     * @return true if OK button was pressed, false otherwise
     */
    public boolean wasCloseOperationOKBtn()
    {
        return okbtnClosure;
    }

    /**
     * Adds ObjectBench values to individual Panels
     */
    public void addParametersToBench()
    {
        for (ParameterPanel pp : allParams)
        {
            pp.addExpressionValueToBench();
        }
    }

    /**
     * Makes the Dialog and adds all content-holders when necessary
     */
    private void makeDialog()
    {
        JPanel paramsPanel = getParams();
        JPanel buttonPanel = getButtons();
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setBorder(BlueJTheme.generalBorder);
        contentPane.setLayout(new BorderLayout(6, 6));
        contentPane.setBorder(BlueJTheme.generalBorder);
        contentPane.add(paramsPanel, BorderLayout.NORTH);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // This runs after getParams, so box exists. annotationBox stays null unless
        // getAnnotationsPanel has been called, which is why that part is guarded.
        getInitialParamsAnotPanels();
        startObjectBenchListening();
        // pack comes after all panels are added, so the initial size fits them before the dialog
        // is centred.
        pack();
        DialogManager.centreDialog(this);
    }

    /**
     * Gets the annotations panel for the dialog
     * 
     * @return JPanel with the annotations label and box
     */
    protected JPanel getAnnotationsPanel()
    {
        JPanel annotationsPanel = new JPanel();
        JLabel paramsLabel = new JLabel(attributeAnnotations);
        annotationBox = new GrowableBox(new FieldPanelsFactory(this, pmf, ParameterPanel.PanelType.ANOTATION), BoxLayout.Y_AXIS, 2);
        addBoxListeners(annotationBox, declaredAnnotations);
        annotationsPanel.setLayout(new BorderLayout(2, 2));
        annotationsPanel.add(paramsLabel, BorderLayout.NORTH);
        annotationsPanel.add(annotationBox, BorderLayout.SOUTH);
        return annotationsPanel;
    }

    /**
     * Gets the panel with the "ok" and "cancel" buttons
     * 
     * @return JPanel
     */
    private JPanel getButtons()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton = BlueJTheme.getOkButton();
        cancelButton = BlueJTheme.getCancelButton();
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        DialogManager.addOKCancelButtons(buttonPanel, okButton, cancelButton);
        // Pressing Enter anywhere in the dialog triggers OK and runs the same validation as
        // clicking it.
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    /**
     * Gets the panel with the instruction label and the box of attribute
     * panels
     * 
     * @return JPanel
     */
    private JPanel getParams()
    {
        JLabel paramsLabel = new JLabel(instruction);
        ParameterPanel.PanelType type;
        // The final flag takes precedence: a static, final request still gets a CONSTANT panel.
        if (isConstant)
        {
            type = ParameterPanel.PanelType.CONSTANT;
        }
        else
        {
            type = isStaticFieldDeclaration ? ParameterPanel.PanelType.CLASS_ATTRIBUTE
                    : ParameterPanel.PanelType.INSTANCE_ATTRIBUTE;
        }
        box = new GrowableBox(new FieldPanelsFactory(this, pmf, type), BoxLayout.Y_AXIS, 2);
        addBoxListeners(box, allParams);
        JPanel paramsPanel = new JPanel(new BorderLayout(2, 2));
        paramsPanel.add(paramsLabel, BorderLayout.NORTH);
        paramsPanel.add(box, BorderLayout.CENTER);
        return paramsPanel;
    }

    /**
     * Inserts text into the focused text field only
     * 
     * @param value
     *            the expression's command
     */
    @Override
    public void insertText(INamedValue value)
    {
        // Inserts text only when at least one non-empty panel exists and a text field has had
        // focus; the dialog is then shown again.
        if (box.getComponentCountWithoutEmpty() > 0 && focusedTextField != null)
        {
            focusedTextField.setText(value.getCommand());
            setVisible(true);
        }
    }

    /**
     * Action Handling for buttons
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            doOk();
        }
        else
        {
            // Any other source, i.e. Cancel, hides the dialog without setting okbtnClosure, so
            // wasCloseOperationOKBtn stays false.
            setVisible(false);
        }
    }

    /**
     * Validates ok button's action input. Also leads the code to adding
     * workflow
     */
    private void doOk()
    {
        // call all executing parameters' internal handlers and check for
        // success of declaration
        if (!noAttrErrors())
        {
            return;
        }

        // Checks run in order, and the first failure returns with the dialog still open. Field
        // errors come first, then duplicate names, and finally the clash check against the target,
        // which may ask the user a question.
        if (!areAttrNamesUnique())
        {
            return;
        }

        if (!areAttrsUniqueInTarget())
        {
            return;
        }

        // Hiding the dialog is what allows getAttrNames2DeclarationMap to run.
        setVisible(false);
        okbtnClosure = true;
    }

    /**
     * Validates if all field have been correctly supplied. Does not care about
     * their semantic correctness.
     * 
     * @return true, if all the params have no errors on them, false otherwise
     */
    private boolean noAttrErrors()
    {
        for (ParameterPanel pp : allParams)
        {
            // handleErrors runs before isErroneous so that the panel's error state is current. The
            // loop stops at the first erroneous panel, so later panels are not checked this time.
            pp.handleErrors();
            if (pp.isErroneous())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates if all parameter names are unique.
     * 
     * @return false, if at least one parameter name is repeated
     */
    private boolean areAttrNamesUnique()
    {
        // create a copy of the list, because we are going to modify it
        List<ParameterPanel> params = new ArrayList<ParameterPanel>(allParams);
        // Unlike the error check, this does not stop at the first clash, so every duplicate gets
        // flagged. It works on a copy, leaving allParams unchanged.
        boolean toReturn = true;
        for (Iterator<ParameterPanel> it = params.iterator(); it.hasNext(); )
        {
            ParameterPanel pp1 = it.next();
            // Removing pp1 before the inner loop compares each pair only once and never compares a
            // panel with itself. For panels A, B, A2 with A equal to A2, A2 is flagged when A is
            // processed, and A itself is never flagged.
            it.remove();
            for (ParameterPanel pp2 : params)
            {
                if (pp1.equals(pp2))
                {
                    pp2.parameterHasDuplicateName();
                    toReturn = false;
                }
            }
        }
        return toReturn;
    }

    /**
     * Checks if new attribute to be declared has already been declared in the
     * target's scope. Warn user if so and let them choose whether to cancel or
     * proceed.
     * 
     * @return true if there's no attribute conflict
     */
    private boolean areAttrsUniqueInTarget()
    {
        for (ParameterPanel pp : allParams)
        {
            if (cap.isFieldDefined(pp.getParameterName()))
            {
                String[] paramName = new String[] { pp.getParameterName() };
                // An answer of 1 keeps the dialog open. Any other answer accepts the clash and
                // moves on to the next field.
                if (DialogManager.askQuestion(pmf, "class-field-present", paramName) == 1) //$NON-NLS-1$
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates if user supplied values are compatible with Java types needed
     * (If the parameter's type was not known of course this was not possible
     * in-before)
     * 
     * @return true, if the declaration seems to be according to Java syntax
     */
    private boolean areValuesInAccordanceWithType()
    {
        for (ParameterPanel pp : allParams)
        {
            Objects.requireNonNull(pp.getParameterType());
        }
        return true;
    }

    /**
     * Initially extracts ParameterPanel and AnotationPanel into separate
     * parameters lists, for later identification. Also prepares necessary
     * parameter fields after GUI initialized
     */
    private void getInitialParamsAnotPanels()
    {
        // Only panels present at construction are collected here; panels added later arrive
        // through componentAdded.
        for (Component c : box.getComponents())
        {
            if (c instanceof ParameterPanel)
            {
                ParameterPanel pp = (ParameterPanel) c;
                pp.setClassTarget(target);
                pp.setParentDialog(this);
                allParams.add(pp);
            }
        }

        if (annotationBox != null)
        {
            for (Component c : annotationBox.getComponents())
            {
                if (c instanceof ParameterPanel)
                {
                    ParameterPanel pp = (ParameterPanel) c;
                    pp.setParentDialog(this);
                    pp.setClassTarget(target);
                    declaredAnnotations.add(pp);
                }
            }
        }
    }

    /**
     * Sets the listeners for each of the interested boxes Also regulates the
     * initial width size of Method Dialog
     * 
     * @param box
     *            the box on which to attach all listeners
     * @param boxItems
     *            the list to change with added & removed params
     */
    private void addBoxListeners(final GrowableBox box, final List<ParameterPanel> boxItems)
    {
        // when a panel gets added, resize Dialog
        box.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // Repacks only while at least one non-empty panel is present.
                if (box.getComponentCountWithoutEmpty() > 0)
                {
                    pack();
                }
            }
        });

        box.addContainerListener(new ContainerListener()
        {
            @Override
            public void componentRemoved(ContainerEvent e)
            {
                if (e.getChild() instanceof ParameterPanel)
                {
                    ParameterPanel pp = (ParameterPanel) e.getChild();
                    allParams.remove(pp);
                }
            }

            @Override
            public void componentAdded(ContainerEvent e)
            {
                if (e.getChild() instanceof ParameterPanel)
                {
                    ParameterPanel pp = (ParameterPanel) e.getChild();
                    pp.setClassTarget(target);
                    boxItems.add(pp);
                }
            }
        });
    }

    public void insertToInspector(final String attribute)
    {
        // Indices: 0 type, 1 name, 2 initial value, 5 access modifier; null where absent.
        final String[] parts = getAttributeParts(attribute);
        insertToInspectorInner(parts[0], parts[1], parts[2], parts[5]);
    }

    public void insertToObjectBench(final String attribute)
    {
        final String[] parts = getAttributeParts(attribute);
        // Static and final are passed on as flags, true when the keyword appeared anywhere in the
        // declaration.
        insertToObjectBenchInner(parts[0], parts[1], parts[2], (parts[3] != null) ? true : false,
                (parts[4] != null) ? true : false);
    }

    /**
     * Splits a declaration into its parts by position. Example: "private static int count = 5;"
     * gives tokens private, static, int, count, =, 5, so the value is "5", the name "count", the
     * type "int", the modifier "private" and static is set. Without "=", the last two tokens are
     * the name and type, as in "int x;". The value must be a single token, and fewer than two
     * tokens throw ArrayIndexOutOfBoundsException.
     */
    private String[] getAttributeParts(String attribute)
    {
        // Type, Name, Value Storage Order, static, final, access modifier
        final String[] parts = new String[6];

        // Every ';' is dropped, including any inside the value.
        attribute = attribute.replace(";", "");

        // Splits on single spaces; consecutive spaces leave empty tokens that shift the positions
        // used below.
        final String[] splittedAttribute = attribute.split(" ");
        for (int i = 0; i < splittedAttribute.length; i++)
        {
            if (isAccessModifier(splittedAttribute[i]))
            {
                parts[5] = splittedAttribute[i];
            }
            if ("static".equals(splittedAttribute[i]))
            {
                parts[3] = splittedAttribute[i];
            }
            if ("final".equals(splittedAttribute[i]))
            {
                parts[4] = splittedAttribute[i];
            }
            if ("=".equals(splittedAttribute[i]))
            {
                // The value is always taken as the last token, wherever "=" appears.
                parts[2] = splittedAttribute[splittedAttribute.length - 1];
            }
        }

        if (parts[2] == null)
        {
            parts[1] = splittedAttribute[splittedAttribute.length - 1];
            parts[0] = splittedAttribute[splittedAttribute.length - 2];
        }
        else
        {
            parts[1] = splittedAttribute[splittedAttribute.length - 3];
            parts[0] = splittedAttribute[splittedAttribute.length - 4];
        }

        return parts;
    }

    private boolean isAccessModifier(final String value)
    {
        return "public".equals(value) || "protected".equals(value) || "private".equals(value);
    }

    private void insertToInspectorInner(String type, final String name, String value, final String accessModifier)
    {
        final IResultWatcher rw = new IResultWatcher()
        {
            @Override
            public void beginCompile()
            {
                pmf.setWaitCursor(true);
            }

            @Override
            public void beginExecution(AInvokerRecord ir)
            {
                BlueJEvent.raiseEvent(3, ir);
            }

            @Override
            public void putResult(ADebuggerObject result, String resultName, AInvokerRecord ir)
            {
                final IAddField inspector = ObjectInspector.ACTIVE_INSPECTORS.get(target);
                inspector.addField(result.getField(0), accessModifier, name);
                pmf.setWaitCursor(false);
            }

            @Override
            public void putError(String msg, AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

            @Override
            public void putException(ExceptionDescription exception, AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

            @Override
            public void putVMTerminated(AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

        };
        // With no initializer, char gets 'a' and every other type gets ParameterPanel's default. A
        // char value given without quotes is wrapped, so x becomes 'x'.
        if (value == null)
        {
            if (type.equals("char"))
            {
                value = "'a'";
            }
            else
            {
                value = ParameterPanel.getDefaultValueForType(type);
            }
        }
        else if (type.equals("char"))
        {
            if (value.indexOf("'") == -1)
                value = "'" + value + "'";
        }
        // The initial value expression is evaluated as a free-form invocation of the declared
        // type.
        final Invoker invoker = new Invoker(pmf, null, value, rw);
        invoker.doFreeFormInvocation(type);
    }

    private void insertToObjectBenchInner(String type, final String name, String value, final boolean isStatic,
            final boolean isFinal)
    {
        final IResultWatcher rw = new IResultWatcher()
        {
            @Override
            public void beginCompile()
            {
                pmf.setWaitCursor(true);
            }

            @Override
            public void beginExecution(AInvokerRecord ir)
            {
                BlueJEvent.raiseEvent(3, ir);
            }

            @Override
            public void putResult(ADebuggerObject result, String resultName, AInvokerRecord ir)
            {
                final ADebuggerObject field = result.getField(0).getValueObject(null);
                final ObjectBench bench = pmf.getObjectBench();
                final ObjectWrapper o = ObjectWrapper.getWrapper(pmf, bench, field, field.getGenType(),
                        result.getField(0), name);
                // A static attribute is marked as such on its bench wrapper, and a final one is
                // made unchangeable.
                if (isStatic)
                    o.setFieldType("static");
                if (isFinal)
                    o.setChangeable(false);
                bench.addObject(o);

                // The bench entry, the invoker record and the debugger all receive the attribute
                // name as the object's name.
                ir.setBenchName(name, null);

                pmf.getPackage().getDebugger().addObject(pmf.getPackage().getId(), name,
                        result.getField(0).getValueObject(result.getGenType()));

                // The wait cursor is reset only after the object has been registered in every
                // place.
                pmf.setWaitCursor(false);
            }

            @Override
            public void putError(String msg, AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

            @Override
            public void putException(ExceptionDescription exception, AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

            @Override
            public void putVMTerminated(AInvokerRecord ir)
            {
                pmf.setWaitCursor(false);
            }

        };
        if (value == null)
        {
            if (type.equals("char"))
            {
                value = "'a'";
            }
            else
            {
                value = ParameterPanel.getDefaultValueForType(type);
            }
        }
        else if (type.equals("char"))
        {
            if (value.indexOf("'") == -1)
                value = "'" + value + "'";
        }
        final Invoker invoker = new Invoker(pmf, null, value, rw);
        invoker.doFreeFormInvocation(type);
    }
}
