/*
 * Holds a type parameter as declared: a name and a reflective bound. As a type it becomes a
 * GenTypeTpar with the same name and bound. Mapping replaces it with whatever the given map holds
 * under its name.
 */
package valritor.debugger.gentype;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A type parameter as a class or a method declares it: its name and its bound.
 */
public class GenTypeDeclTpar extends AGenTypeParameter
{
    private final String name;
    private final Type bound;

    public GenTypeDeclTpar(String name, Type bound)
    {
        this.name = name;
        this.bound = bound;
    }

    public String getTparName()
    {
        return name;
    }

    @Override
    public AJavaType asType()
    {
        return new GenTypeTpar(name, bound);
    }

    @Override
    public AJavaType getUpperBound()
    {
        // The bound is converted again on every call rather than kept as an AJavaType.
        return AJavaType.fromType(bound);
    }

    @Override
    public AGenTypeParameter mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        AGenTypeParameter mapped = tparams.get(name);
        // A name the map lacks leaves this parameter in place, so mapping with an empty map
        // returns this.
        return mapped == null ? this : mapped;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
