package valritor.debugger;

import valritor.debugger.gentype.AJavaType;

import com.sun.jdi.ObjectReference;

import java.util.List;

/**
 * An object that the debugger shows: its class, its fields and, for an array, its elements.
 */
public abstract class ADebuggerObject
{
    public abstract String getClassName();

    public abstract ADebuggerClass getClassRef();

    public abstract AJavaType getGenType();

    public abstract void setGenType(AJavaType type);

    public abstract boolean isArray();

    public abstract boolean isNullObject();

    public abstract boolean isPrimitive();

    public abstract String getPrimitiveValueString();

    public abstract List<ADebuggerField> getFields();

    public abstract int getElementCount();

    public abstract AJavaType getElementType();

    public abstract ADebuggerObject getElementObject(int index);

    public abstract String getElementValueString(int index);

    public abstract ObjectReference getObjectReference();

    /**
     * @return the field of the index, in the order of getFields
     */
    public ADebuggerField getField(int index)
    {
        return getFields().get(index);
    }
}
