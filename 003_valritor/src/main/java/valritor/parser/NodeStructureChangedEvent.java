/*
 * Collects the parsed nodes an edit or a parse removes or resizes, then hands them on as a
 * document event. The node code calls nodeRemoved and nodeChangedLength while it rearranges the
 * tree, and readers later fetch the two lists. Offset, length, type and element changes come from
 * the wrapped Swing event, or describe the whole document when there is none.
 */
package valritor.parser;

import valritor.editor.IDocumentChangedEvent;
import valritor.editor.IParsedNodeWithPosition;
import valritor.editor.ISyntaxDocument;
import valritor.editor.NodeChangeRecord;
import valritor.parser.nodes.AParsedNode;
import valritor.parser.nodes.INodeStructureListener;
import valritor.parser.nodes.NodeAndPosition;
import valritor.parser.nodes.ParsedNodeWithPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * An edit, or a parse, of a syntax document with the parsed nodes it removed and changed.
 */
public class NodeStructureChangedEvent implements IDocumentChangedEvent, INodeStructureListener
{
    private final ISyntaxDocument document;
    private final DocumentEvent event;
    /**
     * Filled in call order and returned as these same lists, so listener calls made later show up
     * in lists already handed out.
     */
    private final List<IParsedNodeWithPosition> removed = new ArrayList<>();
    private final List<NodeChangeRecord> changed = new ArrayList<>();

    public NodeStructureChangedEvent(ISyntaxDocument document)
    {
        this(document, null);
    }

    /**
     * @param event the edit, or null for a parse
     */
    public NodeStructureChangedEvent(ISyntaxDocument document, DocumentEvent event)
    {
        this.document = document;
        this.event = event;
    }

    @Override
    public List<IParsedNodeWithPosition> getRemovedNodes()
    {
        return removed;
    }

    @Override
    public Collection<NodeChangeRecord> getChangedNodes()
    {
        return changed;
    }

    @Override
    public void nodeRemoved(NodeAndPosition<AParsedNode> node)
    {
        removed.add(new ParsedNodeWithPosition(node));
    }

    @Override
    public void nodeChangedLength(NodeAndPosition<AParsedNode> node, int oldPos, int oldSize)
    {
        // Keeps the node's position and size from before the change next to the node in its new
        // place.
        changed.add(new NodeChangeRecord(oldPos, oldSize, new ParsedNodeWithPosition(node)));
    }

    @Override
    public int getOffset()
    {
        // Without an edit the event covers the whole text: offset 0, the document's length, a
        // CHANGE type and no element change.
        return event == null ? 0 : event.getOffset();
    }

    @Override
    public int getLength()
    {
        return event == null ? document.getLength() : event.getLength();
    }

    @Override
    public Document getDocument()
    {
        return document;
    }

    @Override
    public EventType getType()
    {
        return event == null ? EventType.CHANGE : event.getType();
    }

    @Override
    public ElementChange getChange(Element elem)
    {
        return event == null ? null : event.getChange(elem);
    }
}
