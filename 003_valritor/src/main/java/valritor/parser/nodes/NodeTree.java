package valritor.parser.nodes;

/**
 * A tree of nodes placed over stretches of a document, ordered by position.
 */
public class NodeTree<T>
{
    /**
     * @return the first node that covers the position or starts after it, or null
     */
    public NodeAndPosition<T> findNodeAtOrAfter(int position)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void insertNode(T node, int position, int size)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
