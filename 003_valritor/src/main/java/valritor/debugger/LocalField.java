package valritor.debugger;

import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeArray;

import java.lang.reflect.Field;

/**
 * A field of a live object of this JVM.
 */
public class LocalField extends ADebuggerField
{
    private final Field field;
    private final Object owner;

    public LocalField(Field field, Object owner)
    {
        this.field = field;
        this.owner = owner;
        field.trySetAccessible();
    }

    @Override
    public String getName()
    {
        return field.getName();
    }

    @Override
    public int getModifiers()
    {
        return field.getModifiers();
    }

    private Object get()
    {
        try {
            return field.get(owner);
        }
        catch (IllegalAccessException iae) {
            throw new IllegalStateException(iae);
        }
    }

    @Override
    public String getValueString()
    {
        return LocalObject.valueString(get());
    }

    /**
     * @param expectedType the type the value is known by; null for the field's declared type, or
     *        for the value's run-time class when the declared type is a type parameter; a type
     *        the value's class does not have is not taken
     */
    @Override
    public ADebuggerObject getValueObject(AJavaType expectedType)
    {
        Object value = get();
        AJavaType type = expectedType;
        if (type != null && value != null && (type.asClass() != null && !type.asClass().getReflective().isInstance(value)
                || type instanceof GenTypeArray && (!value.getClass().isArray()
                        || value.getClass().getComponentType().isPrimitive()
                        != ((GenTypeArray) type).getArrayComponent().isPrimitive()))) {
            type = null;
        }
        if (type == null && (field.getType().isPrimitive() || !(field.getGenericType() instanceof Class)
                || value == null)) {
            type = AJavaType.fromType(field.getGenericType());
            if (type.getUpperBound() != type && value != null) {
                type = null;
            }
        }
        return new LocalObject(value, type);
    }
}
