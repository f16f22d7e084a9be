/*
 * A document that owns a parse tree. It exposes the root node, hands out highlighting tokens for a
 * range or a line, and accepts parse errors, section-parsed notices and reparse requests.
 */
package valritor.editor;

public interface ISyntaxDocument extends IDocument
{
    IParsedCUNode getParser();
    
    //handles reparse events
    void fireReparseNotification(final IDocumentChangedEvent event);
    
    /**
     * Returns the tokens for the given section.
     */
    public IToken getMarkTokensFor(final int startOffset, final int endOffset, final int initialTokenType);
    
    @Override
    public void documentChanged();

    void markSectionParsed(final int offset, final int length);

    void parseError(final int offset, final int length, final String message);

    void scheduleReparse(final int offset, final int length);

    IToken getTokensForLine(final int line);
}
