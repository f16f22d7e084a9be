package valritor.parser.nodes;

/**
 * A node of a NodeTree with the position and size it has in the text.
 */
public class NodeAndPosition<T extends NodeTree.Node<T>>
{
    private final T node;
    private int position;
    private int size;

    public NodeAndPosition(T node, int position, int size)
    {
        this.node = node;
        this.position = position;
        this.size = size;
    }

    public T getNode()
    {
        return node;
    }

    public int getPosition()
    {
        return position;
    }

    public int getEnd()
    {
        return position + size;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * Give the node a new size; the nodes after it stay where they are.
     */
    public void setSize(int size)
    {
        this.size = size;
        node.setSize(size);
    }

    /**
     * @return the node after this one in its tree, with its position in the text, or null
     */
    public NodeAndPosition<T> nextSibling()
    {
        return node.next(position - node.getRelativePosition());
    }

    /**
     * Move the node, and the nodes after it, by the amount.
     */
    public void slide(int amount)
    {
        position += amount;
        node.slide(amount);
    }

    /**
     * Move the node's start by the amount; its end stays.
     */
    public void slideStart(int amount)
    {
        position += amount;
        size -= amount;
        node.slideStart(amount);
    }
}
