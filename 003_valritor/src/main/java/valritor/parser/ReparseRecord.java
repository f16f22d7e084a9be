package valritor.parser;

import valritor.parser.nodes.NodeTree;

/**
 * A stretch of the document that waits to be parsed again.
 */
public class ReparseRecord extends NodeTree.Node<ReparseRecord>
{
}
