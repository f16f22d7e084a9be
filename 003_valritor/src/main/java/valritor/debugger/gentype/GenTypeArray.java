/*
 * Represents an array type by its component type; mapping type parameters and printing both work
 * on the component and then add the array form back.
 */
package valritor.debugger.gentype;

import java.util.Map;

/**
 * An array type.
 */
public class GenTypeArray extends AJavaType
{
    private final AJavaType component;

    public GenTypeArray(AJavaType component)
    {
        this.component = component;
    }

    public AJavaType getArrayComponent()
    {
        return component;
    }

    @Override
    public GenTypeArray mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        // Only the component is mapped, so T[] with T mapped to String becomes String[], as a new
        // instance.
        return new GenTypeArray(component.mapTparsToTypes(tparams));
    }

    @Override
    public String toString()
    {
        return component + "[]";
    }
}
