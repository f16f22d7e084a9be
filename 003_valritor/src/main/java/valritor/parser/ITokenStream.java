/*
 * Supplies lexed tokens one at a time through nextToken.
 */
package valritor.parser;

import valritor.parser.lexer.LocatableToken;

public interface ITokenStream {
	LocatableToken nextToken();
}
