package valritor.debugger.gentype;

import java.util.Map;

/**
 * A primitive type or void.
 */
public class JavaPrimitiveType extends AJavaType
{
    /** The primitive type names in the order of their JT_ numbers, "void" last. */
    public static final String[] primitives = { "boolean", "char", "byte", "short", "int", "long", "float",
            "double", "void" };

    private static final Class<?>[] classes = { boolean.class, char.class, byte.class, short.class, int.class,
            long.class, float.class, double.class, void.class };
    private static final int[] typeNumbers = { JT_BOOLEAN, JT_CHAR, JT_BYTE, JT_SHORT, JT_INT, JT_LONG, JT_FLOAT,
            JT_DOUBLE, JT_VOID };

    private final int index;

    private JavaPrimitiveType(int index)
    {
        this.index = index;
    }

    /**
     * @return the primitive type of the name, or null when the name is none
     */
    public static JavaPrimitiveType forName(String name)
    {
        for (int i = 0; i < primitives.length; i++) {
            if (primitives[i].equals(name)) {
                return new JavaPrimitiveType(i);
            }
        }
        return null;
    }

    public static JavaPrimitiveType getVoid()
    {
        return forName("void");
    }

    /**
     * @return the class of a primitive type name, e.g. int.class for "int", or null
     */
    public static Class<?> getClass4BasicType(String name)
    {
        for (int i = 0; i < primitives.length; i++) {
            if (primitives[i].equals(name)) {
                return classes[i];
            }
        }
        return null;
    }

    /**
     * @return the class that boxes a value of the type, e.g. Integer for int
     */
    public Class<?> getBoxedClass()
    {
        return java.lang.invoke.MethodType.methodType(classes[index]).wrap().returnType();
    }

    @Override
    public boolean isPrimitive()
    {
        return true;
    }

    @Override
    public boolean typeIs(int type)
    {
        return typeNumbers[index] == type;
    }

    @Override
    public JavaPrimitiveType mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        return this;
    }

    @Override
    public String toString()
    {
        return primitives[index];
    }
}
