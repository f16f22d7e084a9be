/*
 * Lists one debugger object as rows of text: its fields, an array's elements, or a single row for
 * a primitive. Three parallel lists (row text, value object, source expression) are filled in the
 * same order, so a list index selects the matching value and expression for Inspect, Get and
 * Stream. When the object's class is a class target of the package, the inspector registers itself
 * in ACTIVE_INSPECTORS under that target. Code that adds a field to the class can then call
 * addField on it. The entry is removed when the window closes.
 */
package valritor.debugmgr.inspector;

import valritor.debugger.ADebuggerField;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.LocalObject;
import valritor.debugger.gentype.AGenTypeParameter;
import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeArray;
import valritor.debugmgr.MethodCallDialog;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AClsMemberRecorderRole;
import valritor.streamproject.StreamCreator;
import valritor.streamproject.StreamObject;
import valritor.streamproject.StreamsData;
import valritor.testmgr.record.ObjectInspectInvokerRecord;
import valritor.views.View;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The inspector of one object: its fields and their values, or an array's elements. A field
 * holding an object can be put on the bench or inspected in turn.
 */
public class ObjectInspector extends AInspector implements IAddField
{
    /** The open inspectors, by the class of the object each one shows. */
    public static final Map<ClassTarget, IAddField> ACTIVE_INSPECTORS = new HashMap<>();

    private final PkgMgrFrame pmf;
    private ADebuggerObject obj;
    private final boolean followsName;
    private final String name;
    private final DefaultListModel<String> rows = new DefaultListModel<>();
    private final List<ADebuggerObject> values = new ArrayList<>();
    private final List<String> expressions = new ArrayList<>();
    private final JList<String> list = new JList<>(rows);

    public ObjectInspector(PkgMgrFrame pmf, ADebuggerObject obj, String name)
    {
        super(pmf, name + " : " + obj.getGenType());
        this.pmf = pmf;
        this.obj = obj;
        this.name = name;
        // Identity comparison: the inspector follows the name only if the package's named object
        // under this name is this very object when the inspector opens.
        this.followsName = pmf.getPackage().getDebugger().getObjects(pmf.getPackage().getId()).get(name) == obj;
        list.setName("fields");
        update();
        JButton inspect = new JButton("Inspect");
        inspect.addActionListener(e -> {
            ADebuggerObject value = selected();
            if (value != null) {
                // The selected row's display text is passed as the name for the new inspector.
                pmf.getProject().getInspectorInstance(value, list.getSelectedValue(), pmf.getPackage(),
                        new ObjectInspectInvokerRecord(name), pmf);
            }
        });
        JButton get = new JButton("Get");
        get.setName("get");
        get.addActionListener(e -> {
            ADebuggerObject value = selected();
            if (value != null) {
                // The new bench name is generated from the value's type, and the record keeps the
                // row's expression, e.g. "acc.items".
                MethodCallDialog.putOnBench(pmf, value,
                        MethodCallDialog.newObjectName(pmf.getObjectBench(), value.getGenType(), "value"),
                        new ObjectInspectInvokerRecord(expressions.get(list.getSelectedIndex())));
            }
        });
        JButton stream = new JButton("Stream");
        stream.setName("stream");
        stream.addActionListener(e -> startStream());
        JButton close = new JButton("Close");
        // dispose fires windowClosed, which removes the registry entry below.
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(inspect);
        buttons.add(get);
        buttons.add(stream);
        buttons.add(close);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // A null object has no class to look up, so the attribute buttons and the registration are
        // skipped.
        ClassTarget target = obj.isNullObject() ? null
                : pmf.getPackage().getClassTargetByQualifiedName(obj.getClassName());
        if (target != null) {
            View view = View.getView(target.getTargetClassObject());
            AClsMemberRecorderRole role = (AClsMemberRecorderRole) target.getRole();
            JButton addField = new JButton("Add attribute...");
            addField.addActionListener(e -> role.doAddInstanceAttributeFromInspector(pmf, target, view));
            JButton addStaticField = new JButton("Add class attribute...");
            addStaticField.addActionListener(e -> role.doAddStaticAttributeFromInspector(pmf, target, view));
            buttons.add(addField);
            buttons.add(addStaticField);
            // put replaces any earlier inspector registered for the same class, so only the latest
            // one receives added fields.
            ACTIVE_INSPECTORS.put(target, this);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e)
                {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // inspector, so a newer inspector of the same class stays registered.
                    ACTIVE_INSPECTORS.remove(target, ObjectInspector.this);
                }
            });
        }
        pack();
        setLocationRelativeTo(pmf);
    }

    /**
     * Start a stream over the selected field, when it holds a collection or an array.
     */
    private void startStream()
    {
        ADebuggerObject value = selected();
        int index = list.getSelectedIndex();
        // A collection counts only when the value is a LocalObject wrapping a
        // java.util.Collection, while arrays are recognised through isArray.
        boolean isCollection = value != null && value instanceof LocalObject
                && ((LocalObject) value).getValue() instanceof Collection;
        if (value == null || !isCollection && !value.isArray()) {
            pmf.showMessage("Choose a field that holds a collection or an array.");
            return;
        }
        // Takes the text after the last dot. "acc.items" gives "items", and "acc[2]", which has no
        // dot, stays whole.
        String fieldName = expressions.get(index).substring(expressions.get(index).lastIndexOf('.') + 1);
        ADebuggerObject data = value;
        if (isCollection) {
            // Maps the collection's generic type up to java.util.Collection and reads its "E"
            // argument. Object is used instead when the type is not a class or has no "E"
            // argument.
            AGenTypeParameter element = value.getGenType().asClass() == null ? null
                    : value.getGenType().asClass().mapToSuper("java.util.Collection").getMap().get("E");
            AJavaType elementType = element == null ? AJavaType.fromType(Object.class) : element.asType();
            // The collection is copied into an array wrapped as a LocalObject with an array type,
            // so the stream is built over array data in both cases.
            data = new LocalObject(((Collection<?>) ((LocalObject) value).getValue()).toArray(), new GenTypeArray(elementType));
        }
        if (!isCollection) {
            // Only arrays are registered with the debugger, under the field name in the package's
            // scope.
            pmf.getPackage().getDebugger().addObject(pmf.getPackage().getId(), fieldName, value);
        }
        ClassTarget target = pmf.getPackage().getClassTargetByQualifiedName(obj.getClassName());
        StreamObject sObject = new StreamObject(value, pmf.getPackage(), pmf, pmf.getObjectBench(), data, target);
        // This static flag is set before the StreamCreator is built.
        StreamsData.IsArray = !isCollection;
        new StreamCreator(this, sObject, isCollection, pmf.getPackage(), fieldName, fieldName);
    }

    /**
     * @return the object of the selected row, when it holds an object
     */
    private ADebuggerObject selected()
    {
        int index = list.getSelectedIndex();
        // A negative index means no row is selected.
        ADebuggerObject value = index < 0 ? null : values.get(index);
        // Null values and primitives cannot be inspected or benched, so they count as no
        // selection.
        return value == null || value.isNullObject() || value.isPrimitive() ? null : value;
    }

    /**
     * Show the values again, as they are now; for an object inspected by its name, those of the
     * object that the name stands for now. A primitive value shows itself.
     */
    @Override
    public void update()
    {
        // The named object is looked up on every update but used only when following the name and
        // the name is still bound.
        ADebuggerObject current = pmf.getPackage().getDebugger().getObjects(pmf.getPackage().getId()).get(name);
        if (followsName && current != null) {
            obj = current;
        }
        // All three lists are cleared together to keep their indexes aligned.
        rows.clear();
        values.clear();
        expressions.clear();
        if (obj.isArray()) {
            for (int i = 0; i < obj.getElementCount(); i++) {
                rows.addElement("[" + i + "] = " + obj.getElementValueString(i));
                values.add(obj.getElementObject(i));
                // The expressions of array elements are indexed names, e.g. "arr[0]".
                expressions.add(name + "[" + i + "]");
            }
        }
        else if (obj.isPrimitive()) {
            rows.addElement(obj.getGenType() + " " + name + " = " + obj.getPrimitiveValueString());
            values.add(obj);
            expressions.add(name);
        }
        else {
            for (ADebuggerField field : obj.getFields()) {
                // Masking the modifiers with 7 keeps only the public, private and protected bits,
                // so only the access word shows, e.g. "private". Static and final are dropped, and
                // package access gives an empty string.
                addField(field, Modifier.toString(field.getModifiers() & 7), field.getName());
            }
        }
    }

    /**
     * Show a field, e.g. "private int x = 3".
     */
    @Override
    public void addField(ADebuggerField field, String access, String name)
    {
        ADebuggerObject value = field.getValueObject(null);
        // An empty access string leaves out the leading space, giving "int x = 3" instead of " int
        // x = 3".
        rows.addElement((access.isEmpty() ? "" : access + " ") + value.getGenType() + " " + name + " = "
                + field.getValueString());
        values.add(value);
        // The expression joins the inspector's own name with the field name, e.g. inspector "acc"
        // and field "balance" give "acc.balance".
        expressions.add(this.name + "." + name);
    }
}
