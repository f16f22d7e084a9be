/*
 * Gives an interface target its role. Its popup ends with two submenus, one to add and one to
 * remove method declarations and constants, built from the View of the compiled class.
 * ClassTarget.getRole switches to this role whenever the loaded class is an interface. The submenu
 * fields, labels and member actions come from the parent role, and this class only fills them in.
 */
package valritor.pkgmgr.target.role;

import valritor.Config;
import valritor.pkgmgr.PackageEditor;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.prefmgr.PrefMgr;
import valritor.views.View;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The role of an interface: its popup adds and removes method declarations and constants.
 */
public class InterfaceClassRole extends AAbstractMemberRecordRole
{
    @Override
    public String getRoleName()
    {
        return "InterfaceTarget";
    }

    @Override
    public boolean createRoleMenuEnd(JPopupMenu menu, ClassTarget ct, int state)
    {
        // With no compiled class there is no View to read members from, so nothing is added and
        // false is returned. The same holds when the Config flag is off.
        if (ct.getTargetClassObject() == null || !Config.isBlueJPlusPlus()) {
            return false;
        }
        menu.addSeparator();
        View view = View.getView(ct.getTargetClassObject());
        PackageEditor pe = ct.getPackage().getEditor();
        // The submenus are made anew for each popup and kept in the inherited fields, so those
        // fields hold the submenus of the latest popup.
        addSubmenu = new JMenu(addMembersSubmenu);
        addSubmenu.setFont(PrefMgr.getPopupMenuFont());
        addSubmenu.setForeground(envOpColour);
        menu.add(addSubmenu);
        remSubmenu = new JMenu(removeMembersSubmenu);
        remSubmenu.setFont(PrefMgr.getPopupMenuFont());
        remSubmenu.setForeground(envOpColour);
        menu.add(remSubmenu);
        addMenuItem(addSubmenu, new AddClassMemberAction(addMethodDeclaration, pe, ct, view,
                RecordingMemberType.INSTANCE_METHOD_DECLARATION), true);
        addMenuItem(addSubmenu, new AddClassMemberAction(addConstantAttribute, pe, ct, view,
                RecordingMemberType.CLASS_FIELD), true);
        // A remove entry is greyed out when the interface has nothing of its kind to remove, while
        // the add entries are always enabled.
        addMenuItem(remSubmenu, new RemoveClassMemberAction(removeMethodDeclaration, pe, ct, view,
                RecordingMemberType.INSTANCE_METHOD_DECLARATION), getMethodsCount(view, false, true) > 0);
        addMenuItem(remSubmenu, new RemoveClassMemberAction(removeConstantAttribute, pe, ct, view,
                RecordingMemberType.CLASS_FIELD), getFieldsCount(view, true) > 0);
        return true;
    }

    /**
     * An interface's attributes are constants.
     */
    @Override
    public void doAddClassAttribute(PkgMgrFrame pmf, ClassTarget target, View view)
    {
        // The view is not passed on; the fixed flags set the attribute's kind for an interface.
        doAddAttribute(pmf, target, true, true, false);
    }
}
