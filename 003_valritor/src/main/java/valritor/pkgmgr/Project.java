package valritor.pkgmgr;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.gentype.GenTypeClass;
import valritor.debugmgr.inspector.ObjectInspector;
import valritor.parser.entity.IEntityResolver;
import valritor.parser.entity.TypeEntity;
import valritor.streamproject.StreamFrame;
import valritor.streamproject.StreamObject;
import valritor.testmgr.record.AInvokerRecord;
import valritor.views.View;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.source.util.JavacTask;
import com.sun.source.util.TaskListener;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * A user's project: a folder of sources, one unnamed package, compiled into its class folder.
 */
public class Project
{
    private final File dir;
    private final File classDir;
    private final Package pkg;
    private URLClassLoader classLoader;
    private final Map<StreamFrame, StreamObject> streamObjects = new HashMap<>();

    public Project(File dir)
    {
        this.dir = dir;
        this.classDir = new File(dir, "classes");
        this.pkg = new Package(this, dir);
    }

    public File getProjectDir()
    {
        return dir;
    }

    /**
     * @return the folder the classes are compiled into
     */
    public File getClassDir()
    {
        return classDir;
    }

    public Package getPackage()
    {
        return pkg;
    }

    public Charset getProjectCharset()
    {
        return StandardCharsets.UTF_8;
    }

    /**
     * @return a resolver of qualified class names through the project's class loader
     */
    public IEntityResolver getEntityResolver()
    {
        return name -> {
            Class<?> cl = pkg.loadClass(name);
            return cl == null || cl.isPrimitive() || cl.isArray() ? null
                    : new TypeEntity(new GenTypeClass(cl, new java.util.LinkedHashMap<>()));
        };
    }

    /**
     * Compile the sources with javac into the class folder, against the classes there and the
     * IDE's own.
     *
     * @param listener hears the compile's steps, or null
     * @return whether the compile succeeded; its errors are in the diagnostics
     */
    public boolean compile(List<File> sources, DiagnosticCollector<JavaFileObject> diagnostics, TaskListener listener)
            throws IOException
    {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, getProjectCharset())) {
            classDir.mkdirs();
            List<String> options = Arrays.asList("-d", classDir.getPath(), "-g", "-classpath",
                    classDir.getPath() + File.pathSeparator + System.getProperty("java.class.path"));
            JavacTask task = (JavacTask) compiler.getTask(null, files, diagnostics, options, null,
                    files.getJavaFileObjectsFromFiles(sources));
            if (listener != null) {
                task.addTaskListener(listener);
            }
            return task.call();
        }
    }

    /**
     * @return the loader of the project's compiled classes, made on the first call after a
     *         compile
     */
    public synchronized URLClassLoader getClassLoader()
    {
        if (classLoader == null) {
            try {
                classLoader = new URLClassLoader(new URL[] { classDir.toURI().toURL() },
                        Project.class.getClassLoader());
            }
            catch (MalformedURLException mue) {
                throw new IllegalStateException(mue);
            }
        }
        return classLoader;
    }

    /**
     * Drop the class loader, so that the next call sees the classes as they are compiled now. The
     * bench's objects, which are of the dropped loader's classes, go with it.
     */
    public synchronized void removeClassLoader()
    {
        if (classLoader != null) {
            View.removeAll(classLoader);
            if (pkg.getFrame() != null) {
                pkg.getFrame().getObjectBench().removeAllObjects(pkg.getId());
            }
            try {
                classLoader.close();
            }
            catch (IOException ioe) {
                throw new UncheckedIOException(ioe);
            }
            classLoader = null;
        }
    }

    /**
     * Make a fresh class loader in place of the one dropped.
     */
    public synchronized void newRemoteClassLoaderLeavingBreakpoints()
    {
        getClassLoader();
    }

    /**
     * Open an inspector of the object.
     */
    public ObjectInspector getInspectorInstance(ADebuggerObject obj, String name, Package pkg, AInvokerRecord ir,
            PkgMgrFrame pmf)
    {
        ObjectInspector inspector = new ObjectInspector(pmf, obj, name);
        inspector.setVisible(true);
        return inspector;
    }

    /**
     * Remember the stream object a stream frame shows.
     */
    public void addTOSObject(StreamFrame frame, StreamObject sObject)
    {
        streamObjects.put(frame, sObject);
    }

    public StreamObject getSObject(StreamFrame frame)
    {
        return streamObjects.get(frame);
    }
}
