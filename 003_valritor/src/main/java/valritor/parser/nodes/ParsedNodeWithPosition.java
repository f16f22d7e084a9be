package valritor.parser.nodes;

import valritor.editor.IParsedNode;
import valritor.editor.IParsedNodeWithPosition;

import java.util.Iterator;

/**
 * A parsed node with its position in the document.
 */
public class ParsedNodeWithPosition implements IParsedNodeWithPosition
{
    private final AParsedNode node;
    private final int position;
    private final int size;

    public ParsedNodeWithPosition(AParsedNode node, int position, int size)
    {
        this.node = node;
        this.position = position;
        this.size = size;
    }

    public ParsedNodeWithPosition(NodeAndPosition<AParsedNode> nap)
    {
        this(nap.getNode(), nap.getPosition(), nap.getSize());
    }

    @Override
    public int getPosition()
    {
        return position;
    }

    @Override
    public int getEnd()
    {
        return position + size;
    }

    @Override
    public IParsedNode getNode()
    {
        return node;
    }

    @Override
    public int getSize()
    {
        return size;
    }

    @Override
    public IParsedNodeWithPosition nextSiblingWithPosition()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public Iterator<IParsedNodeWithPosition> getChildren(int position)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public boolean nodeHasJavadocComment()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public String createJavadocComment(int indentLevel)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
