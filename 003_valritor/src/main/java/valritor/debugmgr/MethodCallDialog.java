package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.BlueJTheme;
import valritor.GUI.swing.utility.DialogManager;
import valritor.GUI.swing.utility.EscapeDialog;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeClass;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.streamproject.ReturnTypeCreator;
import valritor.streamproject.StreamObject;
import valritor.streamproject.StreamsData;
import valritor.testmgr.record.AInvokerRecord;
import valritor.utility.JavaNames;
import valritor.views.ACallableView;
import valritor.views.ConstructorView;
import valritor.views.MethodView;
import valritor.views.TargetVariableView;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.lang.reflect.Executable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Calls a constructor or a method: asks for the arguments, one editable combo a parameter, and for
 * a constructor the name of the new object; then runs the call and shows its result. A new object
 * goes on the bench; a method's value is shown in the frame, an object with a way to put it on
 * the bench.
 */
public class MethodCallDialog extends EscapeDialog
{
    private final PkgMgrFrame pmf;
    private final ACallableView callable;
    private final String receiver;
    private final List<JComboBox<String>> arguments = new ArrayList<>();
    private final JTextField nameField = new JTextField(12);
    private final JLabel nameError = new JLabel();

    /**
     * @param callable the constructor or method
     * @param receiver what the method is called on: an object's name or a class's name
     */
    public MethodCallDialog(PkgMgrFrame pmf, ACallableView callable, String receiver)
    {
        super(pmf, callable.getLongDesc(), false);
        this.pmf = pmf;
        this.callable = callable;
        this.receiver = receiver;
        JPanel rows = new JPanel(new GridLayout(0, 1, 4, 4));
        if (callable instanceof ConstructorView) {
            nameField.setName("name");
            nameField.setText(isRecordedConstructor() ? "_this" : newObjectName(pmf.getObjectBench(), callable.getName()));
            nameField.setEditable(!isRecordedConstructor());
            JPanel row = new JPanel();
            row.add(new JLabel("Name of instance:"));
            row.add(nameField);
            rows.add(row);
            nameError.setName("nameError");
            rows.add(nameError);
        }
        rows.add(new JLabel(callable.getLongDesc()));
        Executable executable = callable instanceof MethodView ? ((MethodView) callable).getMethod()
                : ((ConstructorView) callable).getConstructor();
        java.lang.reflect.Type[] types = executable.getGenericParameterTypes();
        for (int i = 0; i < types.length; i++) {
            JComboBox<String> combo = new JComboBox<>(CG_Utils.getObjectBenchObjects(pmf));
            combo.setEditable(true);
            combo.setSelectedItem("");
            combo.setName("arg" + i);
            arguments.add(combo);
            JButton build = new JButton("...");
            build.setName("build" + i);
            build.addActionListener(e -> new ParametrFrame(this, pmf, combo, streamElementType()).setVisible(true));
            JPanel row = new JPanel();
            row.add(new JLabel(ACallableView.typeName(types[i])));
            row.add(combo);
            row.add(build);
            rows.add(row);
        }
        JButton ok = BlueJTheme.getOkButton();
        ok.setName("ok");
        ok.addActionListener(e -> {
            nameError.setText(callable instanceof ConstructorView && !isRecordedConstructor()
                    ? benchNameError(pmf.getObjectBench(), nameField.getText().trim()) : "");
            if (nameError.getText().isEmpty()) {
                setVisible(false);
                invoke();
            }
            pack();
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

    /**
     * Run the call at once when there is nothing to ask, else show the dialog.
     */
    public void start()
    {
        if (arguments.isEmpty() && !(callable instanceof ConstructorView) || isStreamOfArray()) {
            invoke();
        }
        else {
            setVisible(true);
        }
    }

    /**
     * @return the element type of the stream a step of is called, for a lambda over it, or null
     */
    private AJavaType streamElementType()
    {
        StreamObject sObject = StreamsData.SFRAME == null ? null : pmf.getProject().getSObject(StreamsData.SFRAME);
        return StreamsData.IsStream && sObject != null ? sObject.getStreamType() : null;
    }

    /**
     * @return whether this is the call that gives the constructor being recorded its object,
     *         which the recorded statements name "_this"
     */
    private boolean isRecordedConstructor()
    {
        return callable instanceof ConstructorView
                && ((ConstructorView) callable).getSignature().equals(pmf.getRecordedConstructorSignature());
    }

    /**
     * A name for a new object of the type that no bench object has, e.g. "point1".
     *
     * @param fallback the name's stem when the type is no class
     */
    public static String newObjectName(ObjectBench bench, AJavaType type, String fallback)
    {
        return newObjectName(bench, type == null || type.asClass() == null ? fallback
                : type.asClass().getReflective().getSimpleName());
    }

    /**
     * A name for a new object of the class that no bench object has, e.g. "point1".
     */
    public static String newObjectName(ObjectBench bench, String className)
    {
        String base = Character.toLowerCase(className.charAt(0)) + className.substring(1);
        int n = 1;
        while (bench.hasObject(base + n)) {
            n++;
        }
        return base + n;
    }

    /**
     * @return why the name cannot name a new bench object: it is no Java name or a bench object
     *         has it; "" when it can
     */
    public static String benchNameError(ObjectBench bench, String name)
    {
        return !JavaNames.isIdentifier(name) ? Config.getString("error.methodCall.illegalName")
                : bench.hasObject(name) ? Config.getString("error.methodCall.duplicateName") : "";
    }

    /**
     * @return whether this is the Arrays.stream call of a stream being built, whose argument is
     *         the array the stream data names
     */
    private boolean isStreamOfArray()
    {
        return (StreamsData.IsStream || StreamsData.IsCREATINGFRAME) && StreamsData.IsArray && callable.isStatic()
                && arguments.size() == 1;
    }

    private void invoke()
    {
        StringJoiner args = new StringJoiner(", ", "(", ")");
        for (JComboBox<String> combo : arguments) {
            Object arg = isStreamOfArray() ? StreamsData.ARGS : combo.getEditor().getItem();
            args.add(arg == null ? "" : arg.toString().trim());
        }
        String expression;
        String type;
        if (callable instanceof ConstructorView) {
            expression = "new " + receiver + args;
            type = receiver;
        }
        else {
            MethodView mv = (MethodView) callable;
            expression = receiver + "." + mv.getName() + args;
            // A step of a stream keeps its value as an Object: the method found by its stream's
            // description may be another overload than the one the call picks.
            type = mv.isVoid() ? "void" : StreamsData.IsStream || StreamsData.IsCREATINGFRAME ? "java.lang.Object"
                    : mv.getMethod().getReturnType().getCanonicalName();
        }
        new Invoker(pmf, callable, expression, new ResultWatcher(expression)).doFreeFormInvocation(type);
    }

    /**
     * Puts a new object on the bench, or shows a method's value.
     */
    private class ResultWatcher extends ResultWatcherAdapter
    {
        private final String expression;

        private ResultWatcher(String expression)
        {
            this.expression = expression;
        }

        @Override
        public void putResult(ADebuggerObject result, String name, AInvokerRecord ir)
        {
            if (StreamsData.IsStream || StreamsData.IsCREATINGFRAME) {
                putStreamResult(result, ir);
                return;
            }
            ObjectBench bench = pmf.getObjectBench();
            if (callable instanceof ConstructorView) {
                String objectName = nameField.getText().trim();
                putOnBench(pmf, result.getField(0).getValueObject(null), objectName, ir);
                if (!isRecordedConstructor()) {
                    bench.addInteraction(receiver + " " + objectName + " = " + expression + ";");
                }
                return;
            }
            MethodView mv = (MethodView) callable;
            if (mv.isVoid()) {
                bench.addInteraction(expression + ";");
                pmf.showMessage(expression + " done");
                return;
            }
            // The receiver's type arguments bind the class's type parameters; one left unbound
            // (a raw receiver, a method's own) gives the value's own type.
            AJavaType returnType = mv.getGenericReturnType();
            GenTypeClass receiverType = receiverType(mv);
            GenTypeClass onDeclaring = receiverType == null ? null
                    : receiverType.mapToSuper(mv.getMethod().getDeclaringClass().getName());
            returnType = onDeclaring == null ? returnType : returnType.mapTparsToTypes(onDeclaring.getMap());
            ADebuggerObject value = result.getField(0)
                    .getValueObject(returnType.getUpperBound() != returnType ? null : returnType);
            if (pmf.isConstructorOrMethodBeingRecorded()) {
                List<AJavaType> types = new ArrayList<>();
                List<TargetVariableView> variables = new ArrayList<>();
                String resultName = newObjectName(bench, mv.getName() + "Result");
                pmf.initNewValueDialogValues(variables, types, mv.getGenericReturnType(), resultName);
                NewValueDialog keep = new NewValueDialog(pmf, types, variables, resultName);
                if (!keep.isCanceled() && keep.getTargetVariable() != null) {
                    String variable = keep.getTargetVariable().getName().trim();
                    boolean isNew = variables.stream().noneMatch(v -> v.getName().equals(variable))
                            || variable.equals(resultName);
                    bench.addInteraction((isNew ? mv.getMethod().getReturnType().getCanonicalName() + " " : "")
                            + variable + " = " + expression + ";");
                    ObjectWrapper old = bench.getObject(variable);
                    if (old != null) {
                        bench.removeObject(old);
                    }
                    putOnBench(pmf, value, variable, ir);
                    return;
                }
                bench.addInteraction(expression + ";");
            }
            new ResultDialog(pmf, expression, value, ir).setVisible(true);
        }

        /**
         * A step of a stream being built: its record goes to the stream object, and its result to
         * the stream's frame.
         */
        private void putStreamResult(ADebuggerObject result, AInvokerRecord ir)
        {
            StreamObject sObject = StreamsData.SFRAME == null ? StreamsData.STREAMOBJECT
                    : pmf.getProject().getSObject(StreamsData.SFRAME);
            if (StreamsData.IsCREATINGFRAME || StreamsData.DOINGINSPECT2 || StreamsData.IsTerminal) {
                sObject.addIR(ir);
            }
            MethodView mv = (MethodView) callable;
            if (mv.isVoid()) {
                if (mv.hasParameters()) {
                    StreamsData.SFRAME.doTerminalVoid();
                }
                return;
            }
            if (!arguments.isEmpty()) {
                StreamsData.EXPRESSION = arguments.get(0).getEditor().getItem().toString().trim();
            }
            new ReturnTypeCreator(new ExpressionInformation(mv, receiverType(mv)), result, pmf.getPackage()).chooseAndDo();
        }

        /**
         * @return the type the bench knows the method's receiver by, or null for a static method
         */
        private GenTypeClass receiverType(MethodView mv)
        {
            ADebuggerObject receiverObject = mv.isStatic() ? null
                    : pmf.getPackage().getDebugger().getObjects(pmf.getPackage().getId()).get(receiver);
            return receiverObject == null || receiverObject.getGenType() == null ? null
                    : receiverObject.getGenType().asClass();
        }

        @Override
        public void putError(String message, AInvokerRecord ir)
        {
            pmf.showMessage("Error in " + expression + ": " + message);
        }

        @Override
        public void putException(ExceptionDescription exception, AInvokerRecord ir)
        {
            pmf.showMessage("Exception in " + expression + ": " + exception);
        }
    }

    /**
     * Put the object on the bench and make it callable by the name.
     */
    public static ObjectWrapper putOnBench(PkgMgrFrame pmf, ADebuggerObject obj, String name, AInvokerRecord ir)
    {
        ObjectWrapper wrapper = ObjectWrapper.getWrapper(pmf, pmf.getObjectBench(), obj, obj.getGenType(), name);
        pmf.getObjectBench().addObject(wrapper);
        pmf.getPackage().getDebugger().addObject(pmf.getPackage().getId(), name, obj);
        ir.setBenchName(name, null);
        pmf.showMessage(name + " = " + ir.toExpression());
        return wrapper;
    }
}
