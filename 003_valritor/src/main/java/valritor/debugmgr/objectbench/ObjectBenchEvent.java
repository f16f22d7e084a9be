package valritor.debugmgr.objectbench;

import valritor.debugmgr.INamedValue;

import java.util.EventObject;

/**
 * A bench object was picked while a listener was listening.
 */
public class ObjectBenchEvent extends EventObject
{
    private final INamedValue value;

    public ObjectBenchEvent(Object source, INamedValue value)
    {
        super(source);
        this.value = value;
    }

    public INamedValue getValue()
    {
        return value;
    }
}
