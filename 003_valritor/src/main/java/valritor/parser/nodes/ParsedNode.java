package valritor.parser.nodes;

import valritor.editor.NodeType;

/**
 * A node below the compilation unit's.
 */
public class ParsedNode extends AParsedNode
{
    public ParsedNode(AParsedNode parent, NodeType type, String name, boolean inner)
    {
        super(parent, type, name, inner);
    }
}
