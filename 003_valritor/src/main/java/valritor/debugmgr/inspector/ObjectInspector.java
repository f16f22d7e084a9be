package valritor.debugmgr.inspector;

import valritor.pkgmgr.target.ClassTarget;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * The inspector of one bench object.
 */
public class ObjectInspector extends AInspector
{
    /** The open inspectors, by the class of the object each one shows. */
    public static final Map<ClassTarget, IAddField> ACTIVE_INSPECTORS = new HashMap<>();

    public ObjectInspector(Frame owner, String title)
    {
        super(owner, title);
        throw new UnsupportedOperationException("issue 3");
    }

    @Override
    public void update()
    {
        throw new UnsupportedOperationException("issue 3");
    }
}
