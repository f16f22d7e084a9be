package valritor.parser.nodes;

/**
 * A node of a NodeTree with the position and size it has there.
 */
public class NodeAndPosition<T>
{
    public NodeAndPosition(T node, int position, int size)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public T getNode()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public int getPosition()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public int getEnd()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public int getSize()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void setSize(int size)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public NodeAndPosition<T> nextSibling()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void slide(int amount)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void slideStart(int amount)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
