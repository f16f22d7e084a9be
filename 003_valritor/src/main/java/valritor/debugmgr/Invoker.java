package valritor.debugmgr;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugger.LocalObject;
import valritor.debugger.gentype.AGenTypeParameter;
import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeClass;
import valritor.debugger.gentype.GenTypeTpar;
import valritor.debugger.gentype.GenTypeWildcard;
import valritor.debugger.gentype.JavaPrimitiveType;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.Project;
import valritor.testmgr.record.AInvokerRecord;
import valritor.testmgr.record.CallInvokerRecord;
import valritor.views.ACallableView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * Evaluates a Java expression or a call in the project, and tells a watcher how it went. The
 * expression goes into a small shell class whose constructor declares each named object of the
 * package as a local of its type and keeps the value in the shell's first field. The shell is
 * compiled into the project's class folder and loaded by the project's loader, so it reaches what
 * the package's own classes reach; the watcher gets the shell instance, so the value is its field
 * 0.
 */
public class Invoker
{
    private static final String SHELL = "__Shell";
    private static int shellCount;

    private final PkgMgrFrame pmf;
    private final String expression;
    private final IResultWatcher watcher;

    /**
     * @param pmf the frame of the package the call runs in
     * @param member the constructor or method called, or null for a free expression; the
     *        expression's text is all the shell needs
     * @param expression the expression or call as Java text
     * @param watcher hears the result
     */
    public Invoker(PkgMgrFrame pmf, ACallableView member, String expression, IResultWatcher watcher)
    {
        this.pmf = pmf;
        this.expression = expression;
        this.watcher = watcher;
    }

    /**
     * Evaluate the expression as a value of the type; for the type "void", as a statement.
     */
    public void doFreeFormInvocation(String type)
    {
        AInvokerRecord ir = new CallInvokerRecord(expression);
        watcher.beginCompile();
        if (type == null || type.isBlank()) {
            watcher.putError("The type of the value is missing.", ir);
            return;
        }
        String shellName = SHELL + (++shellCount);
        Map<String, ADebuggerObject> objects = pmf.getPackage().getDebugger().getObjects(pmf.getPackage().getId());
        StringBuilder src = new StringBuilder("public class ").append(shellName).append(" {\n");
        boolean isVoid = "void".equals(type);
        if (!isVoid) {
            src.append("    public ").append(type).append(" __result;\n");
        }
        src.append("    public ").append(shellName).append("(java.util.Map<String, Object> __objects) throws Throwable {\n");
        for (Map.Entry<String, ADebuggerObject> e : objects.entrySet()) {
            String t = sourceType(e.getValue());
            src.append("        ").append(t).append(' ').append(e.getKey()).append(" = (").append(t)
                    .append(") __objects.get(\"").append(e.getKey()).append("\");\n");
        }
        // The ";" on a line of its own, so that a line comment ending the expression cannot hide it.
        src.append(isVoid ? "        " : "        __result = ").append(expression).append("\n        ;\n    }\n}\n");

        Object shell;
        try {
            Class<?> shellClass = compile(shellName, src.toString(), ir);
            if (shellClass == null) {
                return;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, ADebuggerObject> e : objects.entrySet()) {
                values.put(e.getKey(), e.getValue() instanceof LocalObject ? ((LocalObject) e.getValue()).getValue() : null);
            }
            watcher.beginExecution(ir);
            shell = shellClass.getConstructor(Map.class).newInstance(values);
        }
        catch (InvocationTargetException ite) {
            Throwable cause = ite.getCause();
            watcher.putException(new ExceptionDescription(cause.getClass().getName(), cause.getMessage()), ir);
            return;
        }
        catch (ReflectiveOperationException | IOException | LinkageError e) {
            watcher.putError(e.toString(), ir);
            return;
        }
        watcher.putResult(new LocalObject(shell, null), shellName, ir);
    }

    /**
     * The type to declare a named object with: its known type where that can be written, else
     * its class, else Object.
     */
    private static String sourceType(ADebuggerObject obj)
    {
        AJavaType type = obj.getGenType();
        if (type instanceof JavaPrimitiveType) {
            return ((JavaPrimitiveType) type).getBoxedClass().getName();
        }
        if (type instanceof GenTypeClass && isWritable(((GenTypeClass) type).getReflective())
                && !hasTypeParameters(type)) {
            return type.toString();
        }
        Object value = obj instanceof LocalObject ? ((LocalObject) obj).getValue() : null;
        for (Class<?> c = value == null ? null : value.getClass(); c != null; c = c.getSuperclass()) {
            if (isWritable(c)) {
                return c.getCanonicalName();
            }
        }
        return "Object";
    }

    private static boolean hasTypeParameters(AGenTypeParameter type)
    {
        if (type instanceof GenTypeTpar) {
            return true;
        }
        if (type instanceof GenTypeWildcard) {
            return hasTypeParameters(type.getUpperBound()) || hasTypeParameters(type.asType());
        }
        if (type instanceof GenTypeClass) {
            for (AGenTypeParameter arg : ((GenTypeClass) type).getMap().values()) {
                if (hasTypeParameters(arg)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isWritable(Class<?> c)
    {
        return c.getCanonicalName() != null
                && (Modifier.isPublic(c.getModifiers()) || c.getPackageName().isEmpty());
    }

    /**
     * Compile the shell into the project's class folder; its errors go to the watcher.
     *
     * @return the shell's class, or null when it did not compile
     */
    private Class<?> compile(String shellName, String source, AInvokerRecord ir) throws IOException, ClassNotFoundException
    {
        Project project = pmf.getProject();
        Path dir = Files.createTempDirectory("valritor-shell");
        Path file = dir.resolve(shellName + ".java");
        Files.writeString(file, source);
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        boolean ok = project.compile(List.of(file.toFile()), diagnostics, null);
        Files.delete(file);
        Files.delete(dir);
        if (!ok) {
            StringBuilder errors = new StringBuilder();
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    errors.append(d.getMessage(Locale.getDefault())).append('\n');
                }
            }
            watcher.putError(errors.toString().trim(), ir);
            return null;
        }
        Class<?> shellClass = project.getClassLoader().loadClass(shellName);
        Files.delete(new File(project.getClassDir(), shellName + ".class").toPath());
        return shellClass;
    }
}
