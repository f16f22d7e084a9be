package valritor.debugger.gentype;

/**
 * Something that can stand as a type argument: a type, or a wildcard with its bounds.
 */
public abstract class AGenTypeParameter
{
    /**
     * @return the type this argument stands for; a wildcard gives its upper bound
     */
    public abstract AJavaType asType();

    /**
     * @return the type's upper bound; for a type that is no wildcard, the type itself
     */
    public abstract AJavaType getUpperBound();

    /**
     * Replace the type parameters named in the map by their arguments.
     */
    public abstract AGenTypeParameter mapTparsToTypes(java.util.Map<String, ? extends AGenTypeParameter> tparams);
}
