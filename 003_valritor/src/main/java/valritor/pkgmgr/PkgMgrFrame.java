package valritor.pkgmgr;

import valritor.BlueJEvent;
import valritor.GUI.swing.utility.DialogManager;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.LibraryCallDialog;
import valritor.debugmgr.MethodDeclarationDialog;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.debugmgr.texteval.TextEvalPane;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AClsMemberRecorderRole;
import valritor.pkgmgr.target.role.StdClassRole;
import valritor.views.FieldView;
import valritor.views.TargetVariableView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * The main window of a package: its classes, the object bench, and the messages of compiles and
 * calls.
 */
public class PkgMgrFrame extends javax.swing.JFrame
{
    private final Package pkg;
    private final ObjectBench objectBench = new ObjectBench();
    private final JTextArea messages = new JTextArea(6, 30);
    private LibraryCallDialog libraryCallDialog;
    private ClassTarget recordedTarget;
    private MethodDeclarationDialog recordedMethod;
    private String recordedConstructorSignature;
    private boolean callsOtherConstructor;
    private final JButton endButton = new JButton("End");
    private final JButton cancelButton = new JButton("Cancel");
    private ParametrFrame parametrFrame;

    public PkgMgrFrame(Package pkg)
    {
        super("Valritor: " + pkg.getProject().getProjectDir().getName());
        this.pkg = pkg;
        pkg.setFrame(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JToolBar tools = new JToolBar();
        JButton compile = new JButton("Compile");
        compile.setName("compile");
        compile.addActionListener(e -> pkg.compile());
        tools.add(compile);
        JButton library = new JButton("Call Library Class...");
        library.setName("callLibraryClass");
        library.addActionListener(e -> callLibraryClass());
        tools.add(library);
        endButton.setName("end");
        endButton.addActionListener(e -> endRecording());
        cancelButton.setName("cancel");
        cancelButton.addActionListener(e -> cancelRecording());
        endButton.setVisible(false);
        cancelButton.setVisible(false);
        tools.add(endButton);
        tools.add(cancelButton);
        add(tools, BorderLayout.NORTH);

        messages.setEditable(false);
        messages.setName("messages");
        JSplitPane texts = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(messages), new TextEvalPane(this));
        texts.setResizeWeight(0.5);
        JSplitPane bottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(objectBench), texts);
        JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(pkg.getEditor()), bottom);
        main.setResizeWeight(0.7);
        add(main, BorderLayout.CENTER);
        pkg.getEditor().setMemberEventListener(this::memberEvent);
        BlueJEvent.addListener((event, arg) -> {
            if (event == BlueJEvent.EXECUTION_STARTED) {
                messages.setText("Executing...");
            }
        });
        setSize(800, 600);
    }

    public Package getPackage()
    {
        return pkg;
    }

    public Project getProject()
    {
        return pkg.getProject();
    }

    public ObjectBench getObjectBench()
    {
        return objectBench;
    }

    /**
     * @return the text shown in the message area
     */
    public String getMessages()
    {
        return messages.getText();
    }

    /**
     * Show the errors of a compile, or that it succeeded when there are none.
     */
    void showCompileErrors(String errors)
    {
        messages.setText(errors.isEmpty() ? "Compiled - no syntax errors." : errors);
    }

    /**
     * Answer an add or remove member action of a class popup by the role's method for it.
     */
    private void memberEvent(PackageEditor.MemberEvent event, ClassTarget target, View view)
    {
        AClsMemberRecorderRole role = (AClsMemberRecorderRole) target.getRole();
        switch (event) {
            case ADD_CLASS_ATTRIBUTE: role.doAddClassAttribute(this, target, view); break;
            case ADD_CLASS_METHOD: role.doStartAddClassMethod(this, target, view); break;
            case ADD_CLASS_ACCESSOR_METHOD: role.doStartAddClassAccessorMethod(this, target, view); break;
            case ADD_INSTANCE_ATTRIBUTE: role.doAddInstanceAttribute(this, target, view); break;
            case ADD_INSTANCE_METHOD: role.doStartAddInstanceMethod(this, target, view); break;
            case ADD_INSTANCE_ACCESSOR_METHOD: role.doStartAddInstanceAccessorMethod(this, target, view); break;
            case ADD_INSTANCE_METHOD_DECLARATION: role.doStartAddInstanceMethodDeclaration(this, target, view); break;
            case ADD_CONSTRUCTOR: ((StdClassRole) role).doStartAddInstanceConstructor(this, target, view); break;
            case REMOVE_CLASS_ATTRIBUTE: role.doRemoveClassAttribute(this, target, view); break;
            case REMOVE_CLASS_METHOD: role.doRemoveClassMethod(this, target, view); break;
            case REMOVE_INSTANCE_ATTRIBUTE: role.doRemoveInstanceAttribute(this, target, view); break;
            case REMOVE_INSTANCE_METHOD: role.doRemoveInstanceMethod(this, target, view); break;
            case REMOVE_INSTANCE_METHOD_DECLARATION: role.doRemoveInstanceMethodDeclaration(this, target, view); break;
            case REMOVE_CONSTRUCTOR: role.doRemoveInstanceConstructor(this, target, view); break;
            default: throw new IllegalArgumentException("Unknown member event " + event);
        }
    }

    /**
     * Show a message of a call in the message area.
     */
    public void showMessage(String text)
    {
        messages.setText(text);
    }

    public void setWaitCursor(boolean wait)
    {
        setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    public static void showMessageWithText(Package pkg, String key, String text)
    {
        DialogManager.showMessage(pkg.getFrame(), DialogManager.getMessage(key, text));
    }

    /**
     * A recording started: show the message, and End and Cancel.
     */
    public void testRecordingStarted(String message, boolean isStatic)
    {
        showMessage(message);
        endButton.setVisible(true);
        cancelButton.setVisible(true);
    }

    public boolean isConstructorOrMethodBeingRecorded()
    {
        return recordedTarget != null;
    }

    public boolean isStaticMemberBeingRecorded()
    {
        return recordedMethod != null && recordedMethod.isStatic();
    }

    public void setMethodRecordingInfo(ClassTarget target, MethodDeclarationDialog mdd)
    {
        recordedTarget = target;
        recordedMethod = mdd;
        recordedConstructorSignature = null;
    }

    public void setConstructorRecordingInfo(ClassTarget target, String signature, String[] paramValues,
            boolean callsOtherConstructor)
    {
        recordedTarget = target;
        recordedMethod = null;
        recordedConstructorSignature = signature;
        this.callsOtherConstructor = callsOtherConstructor;
    }

    /**
     * @return the signature of the constructor being recorded, or null
     */
    public String getRecordedConstructorSignature()
    {
        return recordedConstructorSignature;
    }

    /**
     * End: write the attributes queued meanwhile, then the recorded method or constructor; the
     * recording stops after, so the returned-value dialog still knows what is recorded. A cancelled
     * returned-value dialog writes no method, and the recording goes on.
     */
    private void endRecording()
    {
        ClassTarget target = recordedTarget;
        MethodDeclarationDialog mdd = recordedMethod;
        String signature = recordedConstructorSignature;
        AClsMemberRecorderRole role = (AClsMemberRecorderRole) target.getRole();
        role.doAddAttribute(this, target, false, false);
        boolean written = true;
        if (mdd == null) {
            ((StdClassRole) role).doEndAddInstanceConstructor(this, target, signature, callsOtherConstructor);
        }
        else if (mdd.isStatic()) {
            written = role.doEndAddClassMethod(this, target, mdd);
        }
        else {
            written = role.doEndAddInstanceMethod(this, target, mdd);
        }
        if (written) {
            stopRecording();
        }
    }

    /**
     * Cancel: end the recording with nothing written.
     */
    private void cancelRecording()
    {
        ClassTarget target = recordedTarget;
        String signature = recordedConstructorSignature;
        AClsMemberRecorderRole role = (AClsMemberRecorderRole) target.getRole();
        stopRecording();
        if (signature != null) {
            role.doCancelConstructorRecording(this, target, signature);
        }
        else {
            role.doCancelMemberRecording();
        }
        showMessage("Recording cancelled.");
    }

    private void stopRecording()
    {
        if (recordedConstructorSignature != null) {
            // the views, one of which answered the recorded signature, are made again
            View.removeAll(getProject().getClassLoader());
        }
        recordedTarget = null;
        recordedMethod = null;
        recordedConstructorSignature = null;
        objectBench.stopRecording();
        endButton.setVisible(false);
        cancelButton.setVisible(false);
    }

    /**
     * Fill the variables a result of the type can be kept in: a new one of the result's name, the
     * recorded class's fields of the type and the bench objects of the type.
     *
     * @param types when not null, also gets the type offered for the variable
     */
    public void initNewValueDialogValues(List<TargetVariableView> variables, List<AJavaType> types, AJavaType type,
            String resultName)
    {
        if (types != null) {
            types.add(type);
        }
        variables.add(new TargetVariableView(resultName, 0));
        String typeName = erasedName(type);
        if (recordedTarget != null) {
            List<FieldView> fields = recordedTarget.getRole().getStaticFields();
            if (!isStaticMemberBeingRecorded()) {
                fields.addAll(recordedTarget.getRole().getInstanceFields());
            }
            for (FieldView field : fields) {
                if (field.getType().getQualifiedName().equals(typeName)) {
                    variables.add(new TargetVariableView(field.getName(), field.getModifiers()));
                }
            }
        }
        for (ObjectWrapper wrapper : objectBench.getObjects()) {
            AJavaType t = wrapper.getObject().getGenType();
            if (t != null && typeName.equals(erasedName(t))) {
                variables.add(new TargetVariableView(wrapper.getName(), 0));
            }
        }
    }

    /**
     * @return the type's class name without type arguments, e.g. "java.util.List", or a
     *         primitive's name
     */
    private static String erasedName(AJavaType type)
    {
        return type.asClass() != null ? type.asClass().getReflective().getName() : type.toString();
    }

    /**
     * Open the dialog that calls a static member of any class.
     */
    public void callLibraryClass()
    {
        if (libraryCallDialog == null) {
            libraryCallDialog = new LibraryCallDialog(this);
        }
        libraryCallDialog.setVisible(true);
    }

    public LibraryCallDialog getLibraryCallDialog()
    {
        return libraryCallDialog;
    }

    /**
     * The parameter frame that a chosen library member goes to.
     */
    public void setJDialog(ParametrFrame parametrFrame)
    {
        this.parametrFrame = parametrFrame;
    }
}
