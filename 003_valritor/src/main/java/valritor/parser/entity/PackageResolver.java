package valritor.parser.entity;

/**
 * Resolves names as seen from inside a package: first in the package, then through its parent.
 */
public class PackageResolver implements IEntityResolver
{
    private final IEntityResolver parent;
    private final String pkg;

    public PackageResolver(IEntityResolver parent, String pkg)
    {
        this.parent = parent;
        this.pkg = pkg;
    }

    /**
     * @return the type of the name in the package, else of the name as it is, or null
     */
    @Override
    public TypeEntity resolveQualifiedClass(String name)
    {
        TypeEntity te = pkg.isEmpty() ? null : parent.resolveQualifiedClass(pkg + "." + name);
        return te != null ? te : parent.resolveQualifiedClass(name);
    }
}
