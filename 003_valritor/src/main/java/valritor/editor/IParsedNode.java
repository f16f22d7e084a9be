/*
 * A parse tree node with its kind, size and name, and lookups for positioned nodes at or after a
 * position.
 */
package valritor.editor;

public interface IParsedNode
{
    boolean isContainer();

    boolean isInner();

    NodeType getNodeType();

    int getSize();

    String getName();

    IParsedNodeWithPosition findNodeWithPositionAtOrAfter(final int position, final int length);

    IParsedNodeWithPosition findNodeWithPositionAt(final int position, final int length);
}
