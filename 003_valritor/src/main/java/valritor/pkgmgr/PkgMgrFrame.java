package valritor.pkgmgr;

import valritor.BlueJEvent;
import valritor.GUI.swing.utility.DialogManager;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.LibraryCallDialog;
import valritor.debugmgr.MethodDeclarationDialog;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AClsMemberRecorderRole;
import valritor.pkgmgr.target.role.StdClassRole;
import valritor.views.TargetVariableView;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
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
    private final JTextArea messages = new JTextArea(6, 60);
    private LibraryCallDialog libraryCallDialog;
    private ClassTarget recordedTarget;
    private MethodDeclarationDialog recordedMethod;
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
        add(tools, BorderLayout.NORTH);

        messages.setEditable(false);
        messages.setName("messages");
        JSplitPane bottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(objectBench),
                new JScrollPane(messages));
        objectBench.setPreferredSize(new Dimension(600, 90));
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
            case ADD_CONSTRUCTOR: ((StdClassRole) role).doStartAddInstaceConstructor(this, target, view); break;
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

    public void testRecordingStarted(String message, boolean isStatic)
    {
        throw new UnsupportedOperationException("issue 6");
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
        throw new UnsupportedOperationException("issue 6");
    }

    public void setConstructorRecordingInfo(ClassTarget target, String signature, String[] paramValues,
            boolean callsOtherConstructor)
    {
        throw new UnsupportedOperationException("issue 6");
    }

    /**
     * Fill the variables a result of the type can be kept in.
     */
    public void initNewValueDialogValues(List<TargetVariableView> variables, List<AJavaType> types, AJavaType type,
            String resultName)
    {
        throw new UnsupportedOperationException("issue 6");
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
