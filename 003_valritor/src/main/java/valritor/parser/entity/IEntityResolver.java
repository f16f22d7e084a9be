package valritor.parser.entity;

/**
 * Resolves names of types for the parsers.
 */
public interface IEntityResolver
{
    /**
     * @return the type of the fully qualified name, or null when there is none
     */
    TypeEntity resolveQualifiedClass(String name);
}
