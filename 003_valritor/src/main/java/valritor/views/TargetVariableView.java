package valritor.views;

/**
 * A variable that a result can be kept in: its name and its modifiers.
 */
public class TargetVariableView
{
    private final String name;
    private final int modifiers;

    public TargetVariableView(String name, int modifiers)
    {
        this.name = name;
        this.modifiers = modifiers;
    }

    public String getName()
    {
        return name;
    }

    public int getModifiers()
    {
        return modifiers;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
