package valritor.parser.nodes;

import valritor.editor.IParsedNodeWithPosition;
import valritor.parser.NodeStructureChangedEvent;
import valritor.editor.ISyntaxDocument;
import valritor.editor.IParsedNode;
import valritor.editor.NodeType;

/**
 * A node of the parsed document: a type, a method, a loop, a selection, a field or a comment.
 */
public abstract class AParsedNode implements IParsedNode
{
    /**
     * @return the child that covers the position, given this node's own position, or null
     */
    public NodeAndPosition<AParsedNode> findNodeAt(int position, int nodePos)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * Parse the node's text again from the position on.
     */
    public void reparse(ISyntaxDocument document, int nodePos, int position, int maxParse,
            NodeStructureChangedEvent event)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public boolean isContainer()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public boolean isInner()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public NodeType getNodeType()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public int getSize()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public String getName()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public IParsedNodeWithPosition findNodeWithPositionAtOrAfter(int position, int nodePos)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public IParsedNodeWithPosition findNodeWithPositionAt(int position, int nodePos)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
