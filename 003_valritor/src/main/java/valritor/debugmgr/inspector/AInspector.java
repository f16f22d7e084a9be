package valritor.debugmgr.inspector;

import valritor.GUI.swing.utility.EscapeDialog;

import java.awt.Frame;

/**
 * A window that shows an object's fields and their values.
 */
public abstract class AInspector extends EscapeDialog
{
    protected AInspector(Frame owner, String title)
    {
        super(owner, title, false);
    }

    /**
     * Show the values again, as they are now.
     */
    public abstract void update();
}
