package valritor.debugger.gentype;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A type parameter used as a type, e.g. the T of List&lt;T&gt;; its bound stands for it when it
 * is not mapped.
 */
public class GenTypeTpar extends AJavaType
{
    private final String name;
    private final Type bound;

    public GenTypeTpar(String name, Type bound)
    {
        this.name = name;
        this.bound = bound;
    }

    public String getTparName()
    {
        return name;
    }

    @Override
    public AJavaType getUpperBound()
    {
        return AJavaType.fromType(bound);
    }

    @Override
    public AJavaType mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        AGenTypeParameter mapped = tparams.get(name);
        return mapped == null ? this : mapped.asType();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
