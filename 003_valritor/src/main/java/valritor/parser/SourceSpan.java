package valritor.parser;

/**
 * A stretch of a source file; its end column is just past its last character.
 */
public class SourceSpan
{
    private final SourceLocation start;
    private final SourceLocation end;

    public SourceSpan(SourceLocation start, SourceLocation end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStartLine()
    {
        return start.getLine();
    }

    public int getStartColumn()
    {
        return start.getColumn();
    }

    public int getEndLine()
    {
        return end.getLine();
    }

    public int getEndColumn()
    {
        return end.getColumn();
    }
}
