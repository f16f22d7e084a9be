/*
 * Splits a Java text into tokens on demand, tracking line and column, and names a token's colour
 * class from its text alone. nextToken picks a kind from the first one or two characters and
 * consumes characters through advance, which keeps offset, line and column in step. Each token
 * holds at least one character, so the tokens laid end to end rebuild the text.
 */
package valritor.parser.lexer;

import valritor.editor.TokenType;
import valritor.parser.ITokenStream;
import valritor.parser.SourceLocation;

import java.util.Set;

/**
 * A small lexer of Java text: comments, string and char literals, words, numbers and operators,
 * with the white space between them as tokens of their own. It gives null at the end.
 */
public class JavaLexer implements ITokenStream
{
    private static final Set<String> KEYWORDS = Set.of("abstract", "assert", "break", "case", "catch", "class",
        "const", "continue", "default", "do", "else", "enum", "extends", "final", "finally", "for", "goto", "if",
        "implements", "import", "instanceof", "interface", "native", "new", "package", "private", "protected",
        "public", "return", "static", "strictfp", "switch", "synchronized", "throw", "throws", "transient", "try",
        "volatile", "while", "var", "record");
    private static final Set<String> PRIMITIVES = Set.of("boolean", "byte", "char", "short", "int", "long",
        "float", "double", "void");
    private static final Set<String> LITERAL_WORDS = Set.of("true", "false", "null", "this", "super");

    private final String text;
    private int offset;
    /**
     * Line and column of offset, both counted from 1.
     */
    private int line = 1;
    private int column = 1;

    public JavaLexer(String text)
    {
        this.text = text;
    }

    @Override
    public LocatableToken nextToken()
    {
        if (offset >= text.length()) {
            return null;
        }
        int start = offset;
        SourceLocation begin = new SourceLocation(line, column);
        char c = text.charAt(offset);
        if (Character.isWhitespace(c)) {
            while (offset < text.length() && Character.isWhitespace(text.charAt(offset))) {
                advance();
            }
        }
        else if (text.startsWith("//", offset)) {
            // The newline stays out of the comment and starts a white-space token.
            while (offset < text.length() && text.charAt(offset) != '\n') {
                advance();
            }
        }
        else if (text.startsWith("/*", offset)) {
            // An unclosed comment runs to the end of the text; the offset it overshoots is clamped
            // below.
            advance();
            advance();
            while (offset < text.length() && !text.startsWith("*/", offset)) {
                advance();
            }
            advance();
            advance();
        }
        else if (c == '"' || c == '\'') {
            advance();
            while (offset < text.length() && text.charAt(offset) != c && text.charAt(offset) != '\n') {
                // A backslash carries the next character along, so an escaped quote does not close
                // the literal; a newline ends an unclosed one.
                if (text.charAt(offset) == '\\') {
                    advance();
                }
                advance();
            }
            if (offset < text.length() && text.charAt(offset) == c) {
                advance();
            }
        }
        else if (Character.isJavaIdentifierStart(c) || Character.isDigit(c)) {
            // A token that began with a digit also takes dots, so 3.14 is one token while a.b is
            // three.
            while (offset < text.length() && (Character.isJavaIdentifierPart(text.charAt(offset))
                    || Character.isDigit(c) && text.charAt(offset) == '.')) {
                advance();
            }
        }
        else {
            advance();
        }
        offset = Math.min(offset, text.length());
        return new LocatableToken(text.substring(start, offset), begin, new SourceLocation(line, column));
    }

    private void advance()
    {
        if (offset < text.length() && text.charAt(offset) == '\n') {
            line++;
            column = 1;
        }
        else {
            column++;
        }
        offset++;
    }

    /**
     * The colour class of a token's text.
     */
    public static TokenType typeOf(String token)
    {
        if (token.startsWith("/**")) {
            return TokenType.COMMENT2;
        }
        if (token.startsWith("//") || token.startsWith("/*")) {
            return TokenType.COMMENT1;
        }
        char c = token.charAt(0);
        if (c == '"' || c == '\'') {
            // Closed by its own quote, as "ab" is, it is LITERAL1; "ab cut off at a line end, or a
            // lone quote, is INVALID.
            return token.length() > 1 && token.charAt(token.length() - 1) == c ? TokenType.LITERAL1 : TokenType.INVALID;
        }
        if (KEYWORDS.contains(token)) {
            return TokenType.KEYWORD1;
        }
        if (LITERAL_WORDS.contains(token)) {
            return TokenType.KEYWORD3;
        }
        if (PRIMITIVES.contains(token)) {
            return TokenType.PRIMITIVE;
        }
        // Names, numbers, white space and punctuation get type NULL; what remains, such as + or =,
        // is an operator.
        if (Character.isWhitespace(c) || Character.isJavaIdentifierPart(c) || c == '.' || c == ',' || c == ';'
                || c == '(' || c == ')' || c == '{' || c == '}' || c == '[' || c == ']') {
            return TokenType.NULL;
        }
        return TokenType.OPERATOR;
    }
}
