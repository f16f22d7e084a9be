package valritor.parser.entity;

/**
 * Something a name in source stands for.
 */
public abstract class AJavaEntity
{
    /**
     * @return this entity as a type, or null when it is none
     */
    public abstract TypeEntity resolveAsType();
}
