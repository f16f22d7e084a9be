package valritor.debugger;

import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeArray;

import com.sun.jdi.ObjectReference;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A live object of this JVM as the debugger shows it, with the type it is known by.
 */
public class LocalObject extends ADebuggerObject
{
    private final Object value;
    private AJavaType type;

    /**
     * @param value the object, a boxed primitive, or null
     * @param type the type it is known by; null for its run-time class
     */
    public LocalObject(Object value, AJavaType type)
    {
        this.value = value;
        this.type = type != null || value == null ? type : AJavaType.fromType(value.getClass());
    }

    /**
     * @return the object itself
     */
    public Object getValue()
    {
        return value;
    }

    @Override
    public String getClassName()
    {
        return value != null ? value.getClass().getName() : String.valueOf(type);
    }

    @Override
    public ADebuggerClass getClassRef()
    {
        return null;
    }

    @Override
    public AJavaType getGenType()
    {
        return type;
    }

    @Override
    public void setGenType(AJavaType type)
    {
        this.type = type;
    }

    @Override
    public boolean isArray()
    {
        return value != null && value.getClass().isArray();
    }

    @Override
    public boolean isNullObject()
    {
        return value == null;
    }

    @Override
    public boolean isPrimitive()
    {
        return type != null && type.isPrimitive();
    }

    @Override
    public String getPrimitiveValueString()
    {
        return valueString(value);
    }

    /**
     * The value as a user writes it: strings quoted, chars in single quotes.
     */
    static String valueString(Object value)
    {
        if (value instanceof String) {
            return "\"" + value + "\"";
        }
        if (value instanceof Character) {
            return "'" + value + "'";
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return "<object reference>";
    }

    /**
     * @return the instance fields that can be read, the class's own first, then its
     *         superclasses'
     */
    @Override
    public List<ADebuggerField> getFields()
    {
        List<ADebuggerField> fields = new ArrayList<>();
        if (value != null) {
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && f.trySetAccessible()) {
                        fields.add(new LocalField(f, value));
                    }
                }
            }
        }
        return fields;
    }

    @Override
    public int getElementCount()
    {
        return isArray() ? Array.getLength(value) : 0;
    }

    /**
     * @return the array's element type: the one of its known type, else of its class
     */
    @Override
    public AJavaType getElementType()
    {
        if (type instanceof GenTypeArray) {
            return ((GenTypeArray) type).getArrayComponent();
        }
        return AJavaType.fromType(value.getClass().getComponentType());
    }

    @Override
    public ADebuggerObject getElementObject(int index)
    {
        return new LocalObject(Array.get(value, index), getElementType());
    }

    @Override
    public String getElementValueString(int index)
    {
        return valueString(Array.get(value, index));
    }

    @Override
    public ObjectReference getObjectReference()
    {
        return null;
    }
}
