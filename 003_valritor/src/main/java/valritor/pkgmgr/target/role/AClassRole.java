package valritor.pkgmgr.target.role;

import valritor.debugmgr.objectbench.InvokeAction;
import valritor.pkgmgr.MemberListWindow;
import valritor.pkgmgr.target.ClassTarget;
import valritor.prefmgr.PrefMgr;
import valritor.views.FieldView;
import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * What a class target is, and the parts of its popup menu that this decides.
 */
public abstract class AClassRole
{
    /** The colour of the popup entries that act on the class itself. */
    protected static final Color envOpColour = new Color(152, 32, 32);
    protected static final String showInWindowLabel = "Show in window";

    private ClassTarget classTarget;

    public String getRoleName()
    {
        return "ClassTarget";
    }

    /**
     * Add the items that come first in the class's popup.
     *
     * @return whether any item was added
     */
    public boolean createRoleMenu(JPopupMenu menu, ClassTarget ct, Class<?> cl, int state)
    {
        setClassTarget(ct);
        return false;
    }

    /**
     * Add the class's static methods to the popup.
     *
     * @return whether any item was added
     */
    public boolean createClassStaticMenu(JPopupMenu menu, ClassTarget ct, Class<?> cl)
    {
        return false;
    }

    /**
     * Add the items that come last in the class's popup.
     *
     * @return whether any item was added
     */
    public boolean createRoleMenuEnd(JPopupMenu menu, ClassTarget ct, int state)
    {
        return false;
    }

    /**
     * Add an item for each method from first to last that the filter accepts, each calling its
     * method on the class target.
     *
     * @return whether any item was added
     */
    protected boolean createMenuItems(JPopupMenu menu, MethodView[] methods, ViewFilter filter, int first, int last,
            String prefix, ClassTarget ct)
    {
        boolean added = false;
        for (int i = first; i < last; i++) {
            MethodView method = methods[i];
            if (filter.accept(method)) {
                JMenuItem item = menu.add(new InvokeAction(method, ct, prefix + method.getLongDesc()));
                item.setFont(PrefMgr.getPopupMenuFont());
                added = true;
            }
        }
        return added;
    }

    protected void addMenuItem(JComponent menu, Action action, boolean enabled)
    {
        JMenuItem item = new JMenuItem(action);
        item.setFont(PrefMgr.getPopupMenuFont());
        item.setEnabled(enabled);
        menu.add(item);
    }

    public void setClassTarget(ClassTarget classTarget)
    {
        this.classTarget = classTarget;
    }

    /**
     * @return the ViewFilter mask of the instance members the popups offer
     */
    protected int getInstanceMembersViewFilterSetUp()
    {
        return ViewFilter.INSTANCE | 0x10005;
    }

    /**
     * @return the ViewFilter mask of the class members the popups offer
     */
    protected int getClassMembersViewFilterSetUp()
    {
        return java.lang.reflect.Modifier.STATIC | 0x10005;
    }

    /**
     * @return the class's own static fields, in a new list
     */
    public List<FieldView> getStaticFields()
    {
        return getFields(true);
    }

    /**
     * @return the class's own instance fields, in a new list
     */
    public List<FieldView> getInstanceFields()
    {
        return getFields(false);
    }

    private List<FieldView> getFields(boolean isStatic)
    {
        List<FieldView> fields = new ArrayList<>();
        Class<?> cl = classTarget == null ? null : classTarget.getTargetClassObject();
        if (cl != null) {
            for (FieldView field : View.getView(cl).getDeclaredFields()) {
                if (field.isStatic() == isStatic) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Show the items in the window.
     */
    protected void addItemsToWindow(MemberListWindow window, List<JMenuItem> items)
    {
        for (JMenuItem item : items) {
            window.addMember(item);
        }
        window.pack();
        window.setVisible(true);
    }
}
