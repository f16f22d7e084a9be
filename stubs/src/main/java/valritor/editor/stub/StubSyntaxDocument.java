/*
 * Stand-in for the editor plug-in's syntax document: a plain Swing document that hands every
 * edit to the IDE's document parser, has it reparse, and answers tokens from it.
 */
package valritor.editor.stub;

import valritor.editor.IDocumentChangedEvent;
import valritor.editor.IDocumentParser;
import valritor.editor.IParsedCUNode;
import valritor.editor.ISyntaxDocument;
import valritor.editor.IToken;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * A document whose text is parsed by an IDocumentParser as it is edited.
 */
public class StubSyntaxDocument extends PlainDocument implements ISyntaxDocument
{
    private static final int PARSE_STEP = 1000;

    private final IDocumentParser parser = IDocumentParser.build();

    public StubSyntaxDocument()
    {
        parser.createRootNode(this, null);
        reparse();
    }

    public IDocumentParser getDocumentParser()
    {
        return parser;
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent e)
    {
        fireReparseNotification(parser.processChangeInsertUpdate(this, e));
        super.fireInsertUpdate(e);
        reparse();
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e)
    {
        fireReparseNotification(parser.processRemoveUpdate(this, e));
        super.fireRemoveUpdate(e);
        reparse();
    }

    private void reparse()
    {
        while (parser.pollReparseQueue(this, PARSE_STEP)) {
            // each poll parses one waiting stretch
        }
    }

    @Override
    public IParsedCUNode getParser()
    {
        return parser.getRootNode();
    }

    /**
     * The parse changed nodes: the views are told as by any change.
     */
    @Override
    public void fireReparseNotification(IDocumentChangedEvent event)
    {
        super.fireChangedUpdate(event);
    }

    @Override
    public IToken getMarkTokensFor(int startOffset, int endOffset, int initialTokenType)
    {
        return parser.getMarkTokensFor(startOffset, endOffset, initialTokenType, this);
    }

    @Override
    public void documentChanged()
    {
        fireChangedUpdate(new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
    }

    @Override
    public void markSectionParsed(int offset, int length)
    {
        parser.markSectionParsed(offset, length);
    }

    @Override
    public void parseError(int offset, int length, String message)
    {
    }

    @Override
    public void scheduleReparse(int offset, int length)
    {
        parser.scheduleReparse(offset, length);
    }

    @Override
    public IToken getTokensForLine(int line)
    {
        Element lineElement = getDefaultRootElement().getElement(line);
        return getMarkTokensFor(lineElement.getStartOffset(), Math.min(lineElement.getEndOffset(), getLength()), 0);
    }

    @Override
    public void setParagraphAttributes(int offset, AttributeSet as)
    {
        writeLock();
        try {
            ((AbstractDocument.AbstractElement) getParagraphElement(offset)).addAttributes(as);
        }
        finally {
            writeUnlock();
        }
    }
}
