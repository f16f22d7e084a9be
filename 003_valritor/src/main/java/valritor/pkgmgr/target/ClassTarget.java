package valritor.pkgmgr.target;

import valritor.debugmgr.MethodCallDialog;
import valritor.debugmgr.objectbench.IInvokeListener;
import valritor.editor.EditorManager;
import valritor.editor.IEditorView;
import valritor.pkgmgr.Package;
import valritor.pkgmgr.target.role.AClassRole;
import valritor.pkgmgr.target.role.InterfaceClassRole;
import valritor.pkgmgr.target.role.StdClassRole;
import valritor.views.ConstructorView;
import valritor.views.MethodView;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractAction;

/**
 * A class of the package: its source file, its compiled class and its role.
 */
public class ClassTarget implements IInvokeListener
{
    private final Package pkg;
    private final String baseName;
    private AClassRole role = new StdClassRole();
    private IEditorView editor;
    private ClassTarget association;

    public ClassTarget(Package pkg, String baseName)
    {
        this.pkg = pkg;
        this.baseName = baseName;
    }

    public Package getPackage()
    {
        return pkg;
    }

    /**
     * @return the role that fits the compiled class: interface or class, abstract or not
     */
    public AClassRole getRole()
    {
        Class<?> cl = getTargetClassObject();
        if (cl != null && cl.isInterface()) {
            if (!(role instanceof InterfaceClassRole)) {
                role = new InterfaceClassRole();
            }
        }
        else if (!(role instanceof StdClassRole)) {
            role = new StdClassRole();
        }
        role.setClassTarget(this);
        return role;
    }

    public String getBaseName()
    {
        return baseName;
    }

    public String getIdentifierName()
    {
        return baseName;
    }

    public String getDisplayName()
    {
        return baseName;
    }

    public String getQualifiedName()
    {
        return pkg.getQualifiedName().isEmpty() ? baseName : pkg.getQualifiedName() + "." + baseName;
    }

    public File getSourceFile()
    {
        return new File(pkg.getPath(), baseName + ".java");
    }

    /**
     * @return the compiled class, or null when the class is not compiled
     */
    public Class<?> getTargetClassObject()
    {
        return pkg.loadClass(getQualifiedName());
    }

    public boolean isInterface()
    {
        Class<?> cl = getTargetClassObject();
        return cl != null && cl.isInterface();
    }

    /**
     * @return the test class of this class, or null when it has none
     */
    public ClassTarget getAssociation()
    {
        return association;
    }

    public void setAssociation(ClassTarget association)
    {
        this.association = association;
    }

    /**
     * @return the editor of the class's source, opened on the first call
     */
    public IEditorView getEditor()
    {
        if (editor == null) {
            try {
                String text = Files.readString(getSourceFile().toPath(), pkg.getProject().getProjectCharset());
                editor = EditorManager.getEditorInstance().openClass(getSourceFile().getPath(), baseName,
                        pkg.getProject().getProjectCharset(), text, null, getTargetClassObject() != null, null,
                        pkg.getProject().getEntityResolver(), null);
            }
            catch (IOException ioe) {
                throw new IllegalStateException(ioe);
            }
        }
        return editor;
    }

    /**
     * Write the editor's text to the source file, when the editor is open.
     */
    public void ensureSaved() throws IOException
    {
        if (editor != null) {
            editor.save();
        }
    }

    /**
     * Call a static method of the class.
     */
    @Override
    public void executeMethod(MethodView mv)
    {
        new MethodCallDialog(pkg.getFrame(), mv, getQualifiedName()).start();
    }

    /**
     * Make an object of the class and put it on the bench.
     */
    @Override
    public void callConstructor(ConstructorView cv)
    {
        new MethodCallDialog(pkg.getFrame(), cv, getQualifiedName()).start();
    }

    @Override
    public String toString()
    {
        return baseName;
    }

    /**
     * Writes a test class for this class and associates the two.
     */
    public class CreateTestAction extends AbstractAction
    {
        public CreateTestAction()
        {
            super("Create Test Class");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String testName = baseName + "Test";
            String text = "/**\n * The test class of " + baseName + ".\n */\npublic class " + testName + "\n{\n"
                    + "    //== CLASS PREPARATION AND CLEANING FIXTURE ==\n\n"
                    + "    //== TEST PREPARATION AND CLEANING FIXTURE ==\n\n"
                    + "    //== TEST METHODS ==\n}\n";
            try {
                Files.writeString(new File(pkg.getPath(), testName + ".java").toPath(), text,
                        pkg.getProject().getProjectCharset());
            }
            catch (IOException ioe) {
                pkg.getFrame().showMessage("The test class could not be written: " + ioe.getMessage());
                return;
            }
            association = pkg.addClassTarget(testName);
            pkg.compile();
        }
    }
}
