package valritor.parser;

import valritor.editor.ISourceLocation;

/**
 * A place in a source file: line and column, both counted from 1.
 */
public class SourceLocation implements ISourceLocation
{
    private final int line;
    private final int column;

    public SourceLocation(int line, int column)
    {
        this.line = line;
        this.column = column;
    }

    @Override
    public int getLine()
    {
        return line;
    }

    @Override
    public int getColumn()
    {
        return column;
    }

    @Override
    public String toString()
    {
        return line + ":" + column;
    }
}
