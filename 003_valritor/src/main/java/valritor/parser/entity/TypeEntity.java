package valritor.parser.entity;

import valritor.debugger.gentype.GenTypeClass;

/**
 * A type that a name in source stands for.
 */
public class TypeEntity extends AJavaEntity
{
    private final GenTypeClass type;

    public TypeEntity(GenTypeClass type)
    {
        this.type = type;
    }

    /**
     * @return the qualified name, e.g. "java.util.List"
     */
    public String getName()
    {
        return type.getReflective().getName();
    }

    public GenTypeClass getClassType()
    {
        return type;
    }

    @Override
    public TypeEntity resolveAsType()
    {
        return this;
    }
}
