package valritor.parser.nodes;

import valritor.editor.IParsedNode;
import valritor.editor.IParsedNodeWithPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
        NodeAndPosition<AParsedNode> next = node.next(position - node.getRelativePosition());
        return next == null ? null : new ParsedNodeWithPosition(next);
    }

    /**
     * @param position this node's position in the text
     * @return the children with their positions in the text
     */
    @Override
    public Iterator<IParsedNodeWithPosition> getChildren(int position)
    {
        List<IParsedNodeWithPosition> children = new ArrayList<>();
        for (AParsedNode child : node.children.getNodes()) {
            children.add(new ParsedNodeWithPosition(child, position + child.getRelativePosition(), child.getSize()));
        }
        return children.iterator();
    }

    /**
     * @return whether a javadoc comment stands right before the node
     */
    @Override
    public boolean nodeHasJavadocComment()
    {
        return node.hasJavadoc();
    }

    /**
     * @return a javadoc comment for the node, indented by the number of spaces
     */
    @Override
    public String createJavadocComment(int indentLevel)
    {
        String indent = " ".repeat(indentLevel);
        return indent + "/**\n" + indent + " * " + node.getName() + "\n" + indent + " */\n";
    }
}
