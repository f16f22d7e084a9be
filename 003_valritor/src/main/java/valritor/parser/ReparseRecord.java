package valritor.parser;

/**
 * A stretch of the document that waits to be parsed again.
 */
public class ReparseRecord
{
    public void remove()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void setSize(int size)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void resize(int size)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void slide(int amount)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void slideStart(int amount)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
