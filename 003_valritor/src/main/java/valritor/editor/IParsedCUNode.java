/*
 * Root parse node that adds completion lookups by offset, token marking over an offset range, and
 * lookup of type nodes by qualifier.
 */
package valritor.editor;

import valritor.parser.nodes.AParsedNode;

import javax.swing.text.Document;

/**
 * A node for the syntaxdocument
 */
public interface IParsedCUNode extends IParsedNode
{
    ICodeSuggestions getExpressionType(final int lastOffset, final Document document);

    IToken getMarkTokensFor(final int startOffset, final int endOffset, final int initialTokenType, final Document document);

    AParsedNode getTypeNode(final String qualifier);
}
