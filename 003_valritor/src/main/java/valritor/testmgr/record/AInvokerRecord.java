package valritor.testmgr.record;

/**
 * The record of one call: the call as Java text, and the bench name its result was kept under.
 */
public abstract class AInvokerRecord
{
    private String benchType;
    private String benchName;

    /**
     * @return the call as a Java expression, e.g. "list1.stream()"
     */
    public abstract String toExpression();

    /**
     * The result of the call was put on the bench under the name.
     *
     * @param name the bench name
     * @param type the declared type of the bench variable, or null for the result's own type
     */
    public void setBenchName(String name, String type)
    {
        benchName = name;
        benchType = type;
    }
}
