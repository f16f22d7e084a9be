/*
 * A line and column pair marking a point in source text.
 */
package valritor.editor;

public interface ISourceLocation
{
    int getColumn();

    int getLine();
}
