package valritor.debugger;

/**
 * An exception that ended a call: its class and its message.
 */
public class ExceptionDescription
{
    private final String className;
    private final String text;

    public ExceptionDescription(String className, String text)
    {
        this.className = className;
        this.text = text;
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * @return the exception's message, or null when it has none
     */
    public String getText()
    {
        return text;
    }

    @Override
    public String toString()
    {
        return text == null ? className : className + ": " + text;
    }
}
