/*
 * One link of a chain that colours a stretch of text, holding its length in characters and its
 * type; setNextToken builds the chain, and the chains built in ParsedCUNode end with an END token.
 */
package valritor.parser;

import valritor.editor.IToken;
import valritor.editor.TokenType;

/**
 * A stretch of a line with its token type, linked to the next.
 */
public class Token implements IToken
{
    private final int length;
    private final TokenType type;
    private Token next;

    public Token(int length, TokenType type)
    {
        this.length = length;
        this.type = type;
    }

    @Override
    public TokenType getTokenType()
    {
        return type;
    }

    @Override
    public int getLenght()
    {
        return length;
    }

    @Override
    public Token getNextToken()
    {
        return next;
    }

    public void setNextToken(Token next)
    {
        this.next = next;
    }
}
