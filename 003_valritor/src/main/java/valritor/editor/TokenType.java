/*
 * Token kinds for syntax highlighting, each carrying a byte value. Values 0 to 12 are contiguous
 * so that they can index arrays, while END lies outside that range.
 */
package valritor.editor;

// Syntax Highlighting types
public enum TokenType
{
    NULL ((byte)0),
    COMMENT1 ((byte)1),
    COMMENT2 ((byte)2),
    COMMENT3 ((byte)3),
    KEYWORD1 ((byte)4),
    KEYWORD2 ((byte)5),
    KEYWORD3 ((byte)6),
    PRIMITIVE ((byte)7),
    LITERAL1 ((byte)8),
    LITERAL2 ((byte)9),
    LABEL ((byte)10),
    OPERATOR((byte)11),
    INVALID((byte)12),
    END    ((byte)100);
    
    public byte getValue()
    {
        return tokenValue;
    }
    
    /**
     * Counts the contiguous values 0 to 12; END is not counted, so arrays sized by this have no
     * END slot.
     */
    public static byte getTokenTypeAmount()
    {
        return 13;
    }

    /**
     * Scans all constants in order; an unknown byte throws IllegalArgumentException.
     */
    public static TokenType getTokenType(final byte value)
    {
        for (final TokenType tt : values())
        {
            if (tt.getValue() == value)
            {
                return tt;
            }
        }
        throw new IllegalArgumentException("Value " + value + "is not valid for TokenType");
    }
    
    private TokenType(final byte value)
    {
        tokenValue = value;
    }
    
    private byte tokenValue;
}
