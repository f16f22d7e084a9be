/*
 * One highlighting token in a chain linked through getNextToken.
 */
package valritor.editor;

public interface IToken
{
    TokenType getTokenType();
    
    int getLenght();
    
    IToken getNextToken();
}
