package valritor.parser.nodes;

/**
 * Hears the parsed nodes that an edit removes or resizes.
 */
public interface INodeStructureListener
{
    void nodeRemoved(NodeAndPosition<AParsedNode> node);

    void nodeChangedLength(NodeAndPosition<AParsedNode> node, int oldPos, int oldSize);
}
