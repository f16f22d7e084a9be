/*
 * Holds a wildcard argument as an upper bound and an optional lower bound. Mapping maps both
 * bounds, and printing picks the super, plain or extends form.
 */
package valritor.debugger.gentype;

import java.util.Map;

/**
 * A wildcard type argument: "? extends U" or "? super L".
 */
public class GenTypeWildcard extends AGenTypeParameter
{
    private final AJavaType upper;
    private final AJavaType lower;

    public GenTypeWildcard(AJavaType upper, AJavaType lower)
    {
        this.upper = upper;
        this.lower = lower;
    }

    @Override
    public AJavaType asType()
    {
        // When a lower bound is present it stands for the wildcard as a type; otherwise the upper
        // bound does.
        return lower != null ? lower : upper;
    }

    @Override
    public AJavaType getUpperBound()
    {
        return upper;
    }

    @Override
    public GenTypeWildcard mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        // The lower bound may be null and is mapped only when set; the upper bound is always
        // mapped, so it must not be null.
        return new GenTypeWildcard(upper.mapTparsToTypes(tparams),
                lower == null ? null : lower.mapTparsToTypes(tparams));
    }

    @Override
    public String toString()
    {
        if (lower != null) {
            return "? super " + lower;
        }
        // An upper bound printing as java.lang.Object gives a bare "?"; an upper bound of Number
        // prints "? extends java.lang.Number".
        return "java.lang.Object".equals(upper.toString()) ? "?" : "? extends " + upper;
    }
}
