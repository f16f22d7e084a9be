package valritor.debugmgr.objectbench;

import valritor.debugger.ADebuggerField;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.inspector.AInspector;
import valritor.pkgmgr.Package;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.ConstructorView;
import valritor.views.MethodView;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * An object on the bench: its name, its debugger object and its type.
 */
public class ObjectWrapper extends JComponent implements IInvokeListener
{
    private final PkgMgrFrame pmf;
    private final ObjectBench bench;
    private final ADebuggerObject obj;
    private final AJavaType type;
    private final String name;
    private final String invocationRecordName;
    private boolean changeable = true;
    private String fieldType;

    private ObjectWrapper(PkgMgrFrame pmf, ObjectBench bench, ADebuggerObject obj, AJavaType type, String name,
            String invocationRecordName)
    {
        this.pmf = pmf;
        this.bench = bench;
        this.obj = obj;
        this.type = type;
        this.name = name;
        this.invocationRecordName = invocationRecordName;
        setPreferredSize(new Dimension(120, 60));
        setToolTipText(name);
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

    public AJavaType getType()
    {
        return type;
    }

    /**
     * @return the type as it is written in source, e.g. "List&lt;String&gt;"
     */
    public String getTypeName()
    {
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

    @Override
    public void executeMethod(MethodView mv)
    {
        throw new UnsupportedOperationException("issue 3");
    }

    @Override
    public void callConstructor(ConstructorView cv)
    {
        throw new UnsupportedOperationException("issue 3");
    }

    public void changeValue(String value)
    {
        throw new UnsupportedOperationException("issue 3");
    }

    public void changeValue(String value, AInspector inspector)
    {
        throw new UnsupportedOperationException("issue 3");
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.drawRoundRect(2, 2, getWidth() - 5, getHeight() - 5, 12, 12);
        g.drawString(name + ":", 10, 25);
        g.drawString(getTypeName(), 10, 42);
    }
}
