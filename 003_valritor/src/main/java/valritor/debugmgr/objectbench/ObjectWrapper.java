/*
 * Shows one debugger object on the object bench as a painted box with its name and type, and opens
 * a fresh popup of actions on each mouse press. The popup lists the object's callable methods,
 * then entries to send a message, inspect it, change its value when allowed, and remove it from
 * both the bench and the debugger. The wrapped debugger object is the one piece of state that
 * changes: changeValue replaces it with the result of a free-form invocation and registers it
 * again with the debugger under the same name. Menus, painting and inspection built after that use
 * the new object. As the invoke listener, the wrapper opens a call dialog for methods and refuses
 * constructors.
 */
package valritor.debugmgr.objectbench;

import valritor.debugger.ADebuggerField;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.CallMethodDialog;
import valritor.debugmgr.ChangeValueDialog;
import valritor.debugmgr.Invoker;
import valritor.debugmgr.MethodCallDialog;
import valritor.debugmgr.ResultWatcherAdapter;
import valritor.debugmgr.inspector.AInspector;
import valritor.pkgmgr.Package;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.testmgr.record.AInvokerRecord;
import valritor.testmgr.record.ObjectInspectInvokerRecord;
import valritor.views.ACallableView;
import valritor.views.ConstructorView;
import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * An object on the bench: its name, its debugger object and its type. A click opens its popup:
 * its methods, "Send message", "Inspect", "Change value" and "Remove".
 */
public class ObjectWrapper extends JComponent implements IInvokeListener
{
    private final PkgMgrFrame pmf;
    private final ObjectBench bench;
    /**
     * Not final, because changeValue swaps in the object that evaluating a new expression yields.
     */
    private ADebuggerObject obj;
    private final AJavaType type;
    private final String name;
    /**
     * Two of the factories set this equal to the display name; only the last one lets the two
     * differ.
     */
    private final String invocationRecordName;
    /**
     * Starts true; when false, the popup leaves out the "Change value..." entry.
     */
    private boolean changeable = true;
    private String fieldType;

    /**
     * Private so that wrappers are made only through the getWrapper factories; the preferred size
     * is a fixed 140 by 60 and the tooltip is the name.
     */
    private ObjectWrapper(PkgMgrFrame pmf, ObjectBench bench, ADebuggerObject obj, AJavaType type, String name,
            String invocationRecordName)
    {
        this.pmf = pmf;
        this.bench = bench;
        this.obj = obj;
        this.type = type;
        this.name = name;
        this.invocationRecordName = invocationRecordName;
        setPreferredSize(new Dimension(140, 60));
        setToolTipText(name);
        // Any button's press builds a new popup, so a change to changeable or to the wrapped
        // object shows at the next press.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e)
            {
                createPopup().show(ObjectWrapper.this, e.getX(), e.getY());
            }
        });
    }

    public static ObjectWrapper getWrapper(PkgMgrFrame pmf, ObjectBench bench, ADebuggerObject obj, AJavaType type,
            String name)
    {
        return new ObjectWrapper(pmf, bench, obj, type, name, name);
    }

    public static ObjectWrapper getWrapper(PkgMgrFrame pmf, ObjectBench bench, ADebuggerObject obj, AJavaType type,
            ADebuggerField field, String name)
    {
        return new ObjectWrapper(pmf, bench, obj, type, name, name);
    }

    public static ObjectWrapper getWrapper(PkgMgrFrame pmf, ObjectBench bench, ADebuggerObject obj, AJavaType type,
            String name, String invocationRecordName, boolean displayPrivateMembers)
    {
        return new ObjectWrapper(pmf, bench, obj, type, name, invocationRecordName);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public ADebuggerObject getObject()
    {
        return obj;
    }

    /**
     * @return the type as it is written in source, e.g. "java.util.List&lt;java.lang.String&gt;"
     */
    public String getTypeName()
    {
        // Falls back to the debugger object's class name when no generic type was given.
        return type == null ? obj.getClassName() : type.toString();
    }

    public Package getPackage()
    {
        return pmf.getPackage();
    }

    /**
     * @return the name the invocation that made this object is recorded under
     */
    public String getInvocationRecordName()
    {
        return invocationRecordName;
    }

    public void setChangeable(boolean changeable)
    {
        this.changeable = changeable;
    }

    /**
     * @param fieldType "static", "local" or null
     */
    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }

    /**
     * @return the methods that can be called on the object: those of its type that the shell of a
     *         call reaches
     */
    private List<ACallableView> getMethods()
    {
        List<ACallableView> methods = new ArrayList<>();
        // The reflective class comes only from the generic type; with no type, or a type that is
        // no class, the list stays empty.
        Class<?> cl = type != null && type.asClass() != null ? type.asClass().getReflective() : null;
        // Null and primitive values get no methods either, so their popup holds only the fixed
        // entries.
        if (cl == null || obj.isNullObject() || obj.isPrimitive()) {
            return methods;
        }
        // The mask depends on whether the class is in the unnamed package (empty package name);
        // outside it, only public instance members pass.
        int mask = cl.getPackageName().isEmpty() ? ViewFilter.INSTANCE | 0x10005 : ViewFilter.INSTANCE | Modifier.PUBLIC;
        ViewFilter filter = new ViewFilter(mask);
        // A method is kept when the filter accepts it and either its declaring class is in the
        // unnamed package or both the method and its declaring class are public. For example, a
        // public method declared by a non-public class in a named package is dropped.
        for (MethodView mv : View.getView(cl).getAllMethods()) {
            Class<?> declaring = mv.getMethod().getDeclaringClass();
            if (filter.accept(mv) && (declaring.getPackageName().isEmpty()
                    || Modifier.isPublic(mv.getModifiers()) && Modifier.isPublic(declaring.getModifiers()))) {
                methods.add(mv);
            }
        }
        return methods;
    }

    JPopupMenu createPopup()
    {
        JPopupMenu menu = new JPopupMenu(name);
        List<ACallableView> methods = getMethods();
        for (ACallableView method : methods) {
            // The cast holds because getMethods adds only MethodView objects.
            menu.add(new InvokeAction((MethodView) method, this, method.getLongDesc()));
        }
        menu.addSeparator();
        // The dialog gets the same filtered list as the entries above.
        menu.add("Send message...").addActionListener(e -> new CallMethodDialog(methods, this, pmf, null));
        menu.add("Inspect").addActionListener(e -> pmf.getProject().getInspectorInstance(obj, name, getPackage(),
                new ObjectInspectInvokerRecord(name), pmf));
        if (changeable) {
            JMenuItem change = menu.add("Change value...");
            change.addActionListener(e -> new ChangeValueDialog(pmf, bench, "Change " + name, this).setVisible(true));
        }
        // Removal takes the object off the bench and also drops the debugger's entry for this
        // package and name.
        menu.add("Remove").addActionListener(e -> {
            bench.removeObject(this);
            getPackage().getDebugger().removeObject(getPackage().getId(), name);
        });
        return menu;
    }

    /**
     * Call a method of the object.
     */
    @Override
    public void executeMethod(MethodView mv)
    {
        // Static methods are called on the declaring class's canonical name, and instance methods
        // on the bench name; e.g. a static max of java.lang.Math gets the receiver
        // "java.lang.Math".
        String receiver = mv.isStatic() ? mv.getMethod().getDeclaringClass().getCanonicalName() : name;
        new MethodCallDialog(pmf, mv, receiver).start();
    }

    @Override
    public void callConstructor(ConstructorView cv)
    {
        throw new UnsupportedOperationException("an object has no constructors to call");
    }

    /**
     * Give the object the value of the expression; null leaves it as it is.
     */
    public void changeValue(String value)
    {
        changeValue(value, null);
    }

    /**
     * Give the object the value of the expression and show it in the inspector.
     */
    public void changeValue(String value, AInspector inspector)
    {
        // A null expression returns before any invocation starts, so the object keeps its value.
        if (value == null) {
            return;
        }
        // The expression is evaluated as a free-form invocation typed by this object's type name,
        // and its outcome arrives later through one of the watcher's three callbacks.
        new Invoker(pmf, null, value, new ResultWatcherAdapter() {
            @Override
            public void putResult(ADebuggerObject result, String resultName, AInvokerRecord ir)
            {
                // The value sits in the result's first field; it is read with this object's type
                // and replaces the wrapped object.
                obj = result.getField(0).getValueObject(type);
                // Registers the new object in this package's debugger under the unchanged name,
                // then repaints and refreshes the inspector if one was given.
                getPackage().getDebugger().addObject(getPackage().getId(), name, obj);
                pmf.showMessage(name + " = " + value);
                repaint();
                if (inspector != null) {
                    inspector.update();
                }
            }

            @Override
            public void putError(String message, AInvokerRecord ir)
            {
                // Errors and exceptions only show a message and leave the wrapped object as it
                // was.
                pmf.showMessage("Error in " + value + ": " + message);
            }

            @Override
            public void putException(ExceptionDescription exception, AInvokerRecord ir)
            {
                pmf.showMessage("Exception in " + value + ": " + exception);
            }
        }).doFreeFormInvocation(getTypeName());
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(new Color(200, 60, 60));
        // The rounded box is inset 2 pixels at the top and left and 3 at the right and bottom.
        g.fillRoundRect(2, 2, getWidth() - 5, getHeight() - 5, 12, 12);
        g.setColor(Color.WHITE);
        g.drawString(name + ":", 10, 25);
        String typeName = getTypeName();
        // The second line shows the text after the last dot that comes before any '<', so type
        // arguments stay whole. For example, "java.util.List<java.lang.String>" gives
        // "List<java.lang.String>", and a name with no dot is shown in full.
        g.drawString(typeName.substring(typeName.lastIndexOf('.', typeName.indexOf('<') < 0 ? typeName.length()
                : typeName.indexOf('<')) + 1), 10, 42);
    }
}
