package valritor.testmgr.record;

/**
 * The record of inspecting an object: the object's name is its expression.
 */
public class ObjectInspectInvokerRecord extends AInvokerRecord
{
    private final String name;

    public ObjectInspectInvokerRecord(String name)
    {
        this.name = name;
    }

    @Override
    public String toExpression()
    {
        return name;
    }
}
