package valritor.parser.nodes;

import valritor.editor.IParsedNodeWithPosition;
import valritor.editor.ISyntaxDocument;
import valritor.editor.IParsedNode;
import valritor.editor.NodeType;
import valritor.parser.NodeStructureChangedEvent;

/**
 * A node of the parsed document: a type, a method, a loop, a selection, a field or a comment, or
 * the inner part (the body between the braces) of a type or a method. Its children sit at
 * positions relative to its own.
 */
public abstract class AParsedNode extends NodeTree.Node<AParsedNode> implements IParsedNode
{
    private final NodeType type;
    private final String name;
    private final boolean inner;
    private final AParsedNode parent;
    private boolean javadoc;
    final NodeTree<AParsedNode> children = new NodeTree<>();

    protected AParsedNode(AParsedNode parent, NodeType type, String name, boolean inner)
    {
        this.parent = parent;
        this.type = type;
        this.name = name;
        this.inner = inner;
    }

    /**
     * @return the child that covers the position, given this node's own position, or null
     */
    public NodeAndPosition<AParsedNode> findNodeAt(int position, int nodePos)
    {
        for (AParsedNode child : children.getNodes()) {
            int start = nodePos + child.position;
            if (start <= position && position < start + child.size) {
                return new NodeAndPosition<>(child, start, child.size);
            }
        }
        return null;
    }

    /**
     * Parse the node's text again; the document is parsed from its root.
     */
    public void reparse(ISyntaxDocument document, int nodePos, int position, int maxParse,
            NodeStructureChangedEvent event)
    {
        parent.reparse(document, 0, position, maxParse, event);
    }

    @Override
    public boolean isContainer()
    {
        return inner || type == NodeType.TYPEDEF;
    }

    @Override
    public boolean isInner()
    {
        return inner;
    }

    @Override
    public NodeType getNodeType()
    {
        return type;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @return the first child that ends at or after the position, given this node's own position
     */
    @Override
    public IParsedNodeWithPosition findNodeWithPositionAtOrAfter(int position, int nodePos)
    {
        for (AParsedNode child : children.getNodes()) {
            int start = nodePos + child.position;
            if (start + child.size >= position) {
                return new ParsedNodeWithPosition(child, start, child.size);
            }
        }
        return null;
    }

    @Override
    public IParsedNodeWithPosition findNodeWithPositionAt(int position, int nodePos)
    {
        NodeAndPosition<AParsedNode> nap = findNodeAt(position, nodePos);
        return nap == null ? null : new ParsedNodeWithPosition(nap);
    }

    AParsedNode getParent()
    {
        return parent;
    }

    boolean hasJavadoc()
    {
        return javadoc;
    }

    void setJavadoc(boolean javadoc)
    {
        this.javadoc = javadoc;
    }
}
