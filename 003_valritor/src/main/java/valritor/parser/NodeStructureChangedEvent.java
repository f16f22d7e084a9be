package valritor.parser;

import valritor.editor.IDocumentChangedEvent;
import valritor.editor.IParsedNodeWithPosition;
import valritor.editor.ISyntaxDocument;
import valritor.editor.NodeChangeRecord;
import valritor.parser.nodes.AParsedNode;
import valritor.parser.nodes.INodeStructureListener;
import valritor.parser.nodes.NodeAndPosition;

import java.util.Collection;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * An edit of a syntax document with the parsed nodes it removed and changed.
 */
public class NodeStructureChangedEvent implements IDocumentChangedEvent, INodeStructureListener
{
    public NodeStructureChangedEvent(ISyntaxDocument document)
    {
        this(document, null);
    }

    public NodeStructureChangedEvent(ISyntaxDocument document, DocumentEvent event)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public List<IParsedNodeWithPosition> getRemovedNodes()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public Collection<NodeChangeRecord> getChangedNodes()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void nodeRemoved(NodeAndPosition<AParsedNode> node)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void nodeChangedLength(NodeAndPosition<AParsedNode> node, int oldPos, int oldSize)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public int getOffset()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public int getLength()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public Document getDocument()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public EventType getType()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public ElementChange getChange(Element elem)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
