package valritor.debugmgr;

import valritor.debugger.gentype.GenTypeClass;
import valritor.views.ACallableView;

/**
 * What a call was: the member called and the type of the object it was called on.
 */
public class ExpressionInformation
{
    private final ACallableView methodView;
    private final GenTypeClass instanceType;

    public ExpressionInformation(ACallableView methodView, GenTypeClass instanceType)
    {
        this.methodView = methodView;
        this.instanceType = instanceType;
    }

    public ACallableView getMethodView()
    {
        return methodView;
    }

    /**
     * @return the type of the receiver, or null for a static call
     */
    public GenTypeClass getInstanceType()
    {
        return instanceType;
    }
}
