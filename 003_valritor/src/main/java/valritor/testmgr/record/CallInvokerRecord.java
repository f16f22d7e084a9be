package valritor.testmgr.record;

/**
 * The record of a call or an expression that the user evaluated.
 */
public class CallInvokerRecord extends AInvokerRecord
{
    private final String expression;

    public CallInvokerRecord(String expression)
    {
        this.expression = expression;
    }

    @Override
    public String toExpression()
    {
        return expression;
    }
}
