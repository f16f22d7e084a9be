package valritor.debugmgr;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;

/**
 * Lets the user pick an existing constructor of the class, with its arguments, for a new
 * constructor to call first.
 */
public class ConstructorDelegationDialog extends EscapeDialog
{
    public ConstructorDelegationDialog(PkgMgrFrame pmf, ClassTarget target)
    {
        super(pmf, "", true);
        throw new UnsupportedOperationException("issue 6");
    }

    public boolean wasCloseOperationOKBtn()
    {
        throw new UnsupportedOperationException("issue 6");
    }

    /**
     * @return the call, e.g. "this(1, 2);"
     */
    public String getResultingDeclaration()
    {
        throw new UnsupportedOperationException("issue 6");
    }
}
