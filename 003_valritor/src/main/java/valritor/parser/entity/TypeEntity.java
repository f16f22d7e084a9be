package valritor.parser.entity;

import valritor.debugger.gentype.GenTypeClass;

/**
 * A type that a name in source stands for: a class, or a primitive or unresolved type by its name.
 */
public class TypeEntity extends AJavaEntity
{
    private final GenTypeClass type;
    private final String name;

    public TypeEntity(GenTypeClass type)
    {
        this.type = type;
        this.name = type.getReflective().getName();
    }

    /**
     * A type with no class: a primitive, an array or a name that resolves to nothing.
     */
    public TypeEntity(String name)
    {
        this.type = null;
        this.name = name;
    }

    /**
     * @return the qualified name, e.g. "java.util.List", or the name as written
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the class type, or null for a type with no class
     */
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
