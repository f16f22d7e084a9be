/*
 * Holds a token's text together with where it begins and ends, as the lexer reports them.
 */
package valritor.parser.lexer;

import valritor.editor.ILocatableToken;
import valritor.editor.ISourceLocation;
import valritor.parser.SourceLocation;

/**
 * A token of the lexer with its text and where it begins and ends.
 */
public class LocatableToken implements ILocatableToken
{
    private final String text;
    /**
     * The end is the line and column just past the token's last character; both locations may be
     * null, as for the completion prefix that ParsedCUNode builds.
     */
    private final SourceLocation begin;
    private final SourceLocation end;

    public LocatableToken(String text, SourceLocation begin, SourceLocation end)
    {
        this.text = text;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public ISourceLocation getBeginLocation()
    {
        return begin;
    }

    @Override
    public ISourceLocation getEndLocation()
    {
        return end;
    }

    @Override
    public String getText()
    {
        return text;
    }
}
