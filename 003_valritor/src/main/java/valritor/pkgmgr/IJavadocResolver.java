package valritor.pkgmgr;

/**
 * Finds the documentation of library members for the editor's completions.
 */
public interface IJavadocResolver
{
}
