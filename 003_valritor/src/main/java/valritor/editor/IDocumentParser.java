/*
 * Maintains the parse tree behind a syntax document. It builds a root node, updates the tree on
 * insert and remove events, and returns those updates as change events. It also queues sections
 * for reparsing, drains that queue, and answers queries for tokens, scope stacks and completions
 * by offset.
 */
package valritor.editor;

import valritor.parser.DocumentParser;
import valritor.parser.entity.IEntityResolver;

import java.util.List;

import javax.swing.event.DocumentEvent;

public interface IDocumentParser
{
    /**
     * Each call creates a new DocumentParser, so a caller that needs shared parse state must keep
     * the returned instance.
     */
    public static IDocumentParser build()
    {
        return new DocumentParser();
    }

    public void createRootNode(final ISyntaxDocument parent, final IEntityResolver entity);

    public ICodeSuggestions getExpressionType(final ISyntaxDocument syntaxDocument, final int off);

    public List<IParsedNodeWithPosition> getListOfNodesForClear(final IParsedNodeWithPosition rootOfNodeTree, final int offset);

    public IToken getMarkTokensFor(final int startOffset, final int endOffset, final int initialTokenType, final ISyntaxDocument document);

    public IParsedCUNode getRootNode();

    public IParsedNodeWithPosition getRootNodeWithPosition();

    public List<IParsedNodeWithPosition> getScopeStackAfter(final int offset, final int threshold);

    public boolean isParserAvailable();

    public void markSectionParsed(final int offset, final int length);

    public boolean pollReparseQueue(final ISyntaxDocument document, final int newTokenLimit);

    public IDocumentChangedEvent processChangeInsertUpdate(final ISyntaxDocument parent, final DocumentEvent docEvent);

    public IDocumentChangedEvent processRemoveUpdate(final ISyntaxDocument parent, final DocumentEvent docEvent);

    public void scheduleReparse(final int offset, final int length);
}
