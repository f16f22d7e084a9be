/*
 * Models Java types for the debugger and turns reflected java.lang.reflect types into them.
 * fromType dispatches on the kind of reflected type and recurses into components, bounds and type
 * arguments, with fromArgument keeping wildcards where a type argument may be one. The base class
 * gives the answers of a type that is neither primitive nor a class, which subclasses replace.
 */
package valritor.debugger.gentype;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Java type: primitive, class with its type arguments, array or type parameter. toString gives
 * it with qualified names, e.g. "java.util.stream.Stream&lt;java.lang.Integer&gt;".
 */
public abstract class AJavaType extends AGenTypeParameter
{
    public static final int JT_VOID = 0;
    public static final int JT_BOOLEAN = 2;
    public static final int JT_CHAR = 3;
    public static final int JT_BYTE = 4;
    public static final int JT_SHORT = 5;
    public static final int JT_INT = 6;
    public static final int JT_LONG = 7;
    public static final int JT_FLOAT = 8;
    public static final int JT_DOUBLE = 9;

    @Override
    public AJavaType asType()
    {
        return this;
    }

    @Override
    public AJavaType getUpperBound()
    {
        return this;
    }

    public boolean isPrimitive()
    {
        return false;
    }

    /**
     * @return whether this is the primitive type of the JT_ number
     */
    public boolean typeIs(int type)
    {
        // Base answer; the JT_ constants are the numbers a primitive type compares against.
        return false;
    }

    /**
     * @return this type as a class type, or null when it is none
     */
    public GenTypeClass asClass()
    {
        return null;
    }

    @Override
    public abstract AJavaType mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams);

    /**
     * The type of a reflected type.
     */
    public static AJavaType fromType(Type type)
    {
        if (type instanceof Class) {
            Class<?> cl = (Class<?>) type;
            if (cl.isPrimitive()) {
                // Looks the primitive up by its Java name, e.g. "int" for int.class.
                return JavaPrimitiveType.forName(cl.getName());
            }
            if (cl.isArray()) {
                // Arrays nest: int[][] gives an array of an array of int.
                return new GenTypeArray(fromType(cl.getComponentType()));
            }
            // A raw or non-generic class gets an empty argument map.
            return new GenTypeClass(cl, new LinkedHashMap<>());
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Map<String, AGenTypeParameter> args = new LinkedHashMap<>();
            TypeVariable<?>[] tpars = raw.getTypeParameters();
            Type[] actual = pt.getActualTypeArguments();
            // Parameters and arguments pair by position, e.g. Map<String, ? extends Number> maps K
            // to String and V to a wildcard bounded by Number.
            for (int i = 0; i < tpars.length && i < actual.length; i++) {
                args.put(tpars[i].getName(), fromArgument(actual[i]));
            }
            return new GenTypeClass(raw, args);
        }
        if (type instanceof GenericArrayType) {
            return new GenTypeArray(fromType(((GenericArrayType) type).getGenericComponentType()));
        }
        if (type instanceof TypeVariable) {
            TypeVariable<?> tv = (TypeVariable<?>) type;
            // Only the first bound is kept; reflection reports Object for an unbounded parameter.
            return new GenTypeTpar(tv.getName(), tv.getBounds()[0]);
        }
        if (type instanceof WildcardType) {
            // Outside an argument list a wildcard becomes its first upper bound and any lower
            // bound is dropped, so ? super Integer becomes Object.
            return fromType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unknown type: " + type);
    }

    /**
     * A type argument of a reflected type: a type or a wildcard.
     */
    static AGenTypeParameter fromArgument(Type type)
    {
        if (type instanceof WildcardType) {
            WildcardType wt = (WildcardType) type;
            // A wildcard has at most one lower bound; having none leaves it null.
            AJavaType lower = wt.getLowerBounds().length > 0 ? fromType(wt.getLowerBounds()[0]) : null;
            return new GenTypeWildcard(fromType(wt.getUpperBounds()[0]), lower);
        }
        return fromType(type);
    }
}
