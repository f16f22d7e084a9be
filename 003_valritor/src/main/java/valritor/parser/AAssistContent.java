package valritor.parser;

/**
 * One completion offered for an expression: a method or a field of its type.
 */
public class AAssistContent
{
    private final String name;
    private final String displayText;

    public AAssistContent(String name, String displayText)
    {
        this.name = name;
        this.displayText = displayText;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return displayText;
    }
}
