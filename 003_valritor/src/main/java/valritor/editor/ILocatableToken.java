/*
 * A token's text together with its start and end source locations.
 */
package valritor.editor;

public interface ILocatableToken
{
    ISourceLocation getBeginLocation();

    ISourceLocation getEndLocation();

    String getText();
}
