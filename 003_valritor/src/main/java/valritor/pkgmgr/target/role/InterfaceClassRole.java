package valritor.pkgmgr.target.role;

/**
 * The role of an interface.
 */
public class InterfaceClassRole extends AAbstractMemberRecordRole
{
    @Override
    public String getRoleName()
    {
        return "InterfaceTarget";
    }
}
