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

    @Override
    public TypeEntity resolveQualifiedClass(String name)
    {
        throw new UnsupportedOperationException("issue 5");
    }
}
