package valritor.debugmgr;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.PkgMgrFrame;

/**
 * Lets the user call a static method or a constructor of any class by its name.
 */
public class LibraryCallDialog extends EscapeDialog
{
    private final PkgMgrFrame pmf;
    private ParametrFrame parametrFrame;

    public LibraryCallDialog(PkgMgrFrame pmf)
    {
        super(pmf, "Call Library Class", false);
        this.pmf = pmf;
        throw new UnsupportedOperationException("issue 3");
    }

    /**
     * A chosen member goes to the parameter frame instead of being called.
     */
    public void setJDialog(ParametrFrame parametrFrame)
    {
        this.parametrFrame = parametrFrame;
    }
}
