package valritor.pkgmgr;

import valritor.compiler.KopenogramTreeVisitor;
import valritor.debugger.Debugger;
import valritor.pkgmgr.target.ClassTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import com.sun.source.util.TaskEvent;
import com.sun.source.util.TaskListener;
import com.sun.source.util.TreePath;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * The package of a project: the classes of its folder.
 */
public class Package
{
    private final Project project;
    private final File dir;
    private final List<ClassTarget> targets = new ArrayList<>();
    private final Debugger debugger = new Debugger();
    private final PackageEditor editor = new PackageEditor(this);
    private PkgMgrFrame frame;

    public Package(Project project, File dir)
    {
        this.project = project;
        this.dir = dir;
        File[] sources = dir.listFiles((d, name) -> name.endsWith(".java"));
        if (sources != null) {
            Arrays.sort(sources);
            for (File source : sources) {
                String name = source.getName();
                targets.add(new ClassTarget(this, name.substring(0, name.length() - ".java".length())));
            }
        }
        // A class whose test class, named as Create Test Class names it, is here has it already.
        for (ClassTarget target : targets) {
            target.setAssociation(getClassTargetByQualifiedName(target.getQualifiedName() + "Test"));
        }
        editor.targetsChanged();
    }

    /**
     * @return the id of the package's scope of named objects
     */
    public String getId()
    {
        return dir.getAbsolutePath();
    }

    public Project getProject()
    {
        return project;
    }

    public File getPath()
    {
        return dir;
    }

    /**
     * @return "", the name of the unnamed package
     */
    public String getQualifiedName()
    {
        return "";
    }

    public PackageEditor getEditor()
    {
        return editor;
    }

    public Debugger getDebugger()
    {
        return debugger;
    }

    void setFrame(PkgMgrFrame frame)
    {
        this.frame = frame;
    }

    /**
     * @return the frame that shows the package
     */
    public PkgMgrFrame getFrame()
    {
        return frame;
    }

    /**
     * @return the package's classes, in a new list
     */
    public List<ClassTarget> getClassTargets()
    {
        return new ArrayList<>(targets);
    }

    /**
     * Add a class whose source was just written to the package's folder.
     */
    public ClassTarget addClassTarget(String baseName)
    {
        ClassTarget target = new ClassTarget(this, baseName);
        targets.add(target);
        editor.targetsChanged();
        return target;
    }

    /**
     * @return the test classes: those another class of the package is associated with
     */
    public List<ClassTarget> getTestTargets()
    {
        return targets.stream().map(ClassTarget::getAssociation).filter(t -> t != null).collect(Collectors.toList());
    }

    public ClassTarget getClassTargetByQualifiedName(String name)
    {
        for (ClassTarget target : targets) {
            if (target.getQualifiedName().equals(name)) {
                return target;
            }
        }
        return null;
    }

    /**
     * @return the class of the name through the project's class loader, or null when there is
     *         none
     */
    public Class<?> loadClass(String name)
    {
        try {
            return Class.forName(name, false, project.getClassLoader());
        }
        catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Compile the package's sources into the project's class folder, building the kopenograms of
     * each compilation unit on the way. The errors go to the frame.
     *
     * @return whether the compile succeeded
     */
    public boolean compile()
    {
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        boolean success;
        try {
            List<File> sources = new ArrayList<>();
            for (ClassTarget target : targets) {
                target.ensureSaved();
                sources.add(target.getSourceFile());
            }
            success = project.compile(sources, diagnostics, new TaskListener() {
                @Override
                public void finished(TaskEvent e)
                {
                    if (e.getKind() == TaskEvent.Kind.PARSE) {
                        new KopenogramTreeVisitor().scan(new TreePath(e.getCompilationUnit()), null);
                    }
                }
            });
        }
        catch (java.io.IOException ioe) {
            success = false;
            diagnostics = null;
            showErrors(ioe.toString());
        }
        project.removeClassLoader();
        project.newRemoteClassLoaderLeavingBreakpoints();
        if (diagnostics != null) {
            StringBuilder errors = new StringBuilder();
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    String file = d.getSource() == null ? "" : new File(d.getSource().getName()).getName();
                    errors.append(file).append(':').append(d.getLineNumber()).append(": ")
                            .append(d.getMessage(Locale.getDefault())).append('\n');
                }
            }
            showErrors(errors.toString());
        }
        editor.targetsChanged();
        return success;
    }

    private void showErrors(String errors)
    {
        if (frame != null) {
            frame.showCompileErrors(errors);
        }
    }
}
