/*
 * Shows one button per class of the package and builds each class's popup menu on demand. Package
 * calls targetsChanged whenever its class list or compile state changes, which rebuilds the
 * buttons from scratch. The raise methods, which the roles' menu items call, turn each add or
 * remove action into a MemberEvent for the one registered listener; PkgMgrFrame registers itself
 * and hands each event to the class's role.
 */
package valritor.pkgmgr;

import valritor.debugmgr.ConstructAction;
import valritor.graph.kopenograms.KopenogramStock;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AAbstractMemberRecordRole;
import valritor.pkgmgr.target.role.AClassRole;
import valritor.prefmgr.PrefMgr;
import valritor.views.ConstructorView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.awt.FlowLayout;
import java.lang.reflect.Modifier;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Shows the classes of a package; a class's button opens its popup menu.
 */
public class PackageEditor extends JPanel
{
    /**
     * The add and remove member actions of the class popups.
     */
    public enum MemberEvent
    {
        /**
         * Each constant is sent by exactly one raise method below, and PkgMgrFrame's switch
         * handles all fourteen.
         */
        ADD_CLASS_ATTRIBUTE, ADD_CLASS_METHOD, ADD_CLASS_ACCESSOR_METHOD, ADD_INSTANCE_ATTRIBUTE,
        ADD_INSTANCE_METHOD, ADD_INSTANCE_ACCESSOR_METHOD, ADD_INSTANCE_METHOD_DECLARATION, ADD_CONSTRUCTOR,
        REMOVE_CLASS_ATTRIBUTE, REMOVE_CLASS_METHOD, REMOVE_INSTANCE_ATTRIBUTE, REMOVE_INSTANCE_METHOD,
        REMOVE_INSTANCE_METHOD_DECLARATION, REMOVE_CONSTRUCTOR
    }

    /**
     * Hears the add and remove member actions.
     */
    public interface IMemberEventListener
    {
        /**
         * The view names the member the action concerns, as the popup item that raised the event
         * passed it.
         */
        void memberEvent(MemberEvent event, ClassTarget target, View view);
    }

    private final Package pkg;
    /**
     * Only one listener is kept; setting another replaces it, and while it is null every event is
     * dropped.
     */
    private IMemberEventListener listener;

    public PackageEditor(Package pkg)
    {
        // A left-aligned flow layout with 20-pixel gaps wraps the buttons onto new rows when the
        // panel is narrow.
        super(new FlowLayout(FlowLayout.LEFT, 20, 20));
        this.pkg = pkg;
    }

    public void setMemberEventListener(IMemberEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * Show the package's classes as they are now.
     */
    void targetsChanged()
    {
        // The old buttons are removed first so that repeated calls never duplicate a class.
        removeAll();
        for (ClassTarget target : pkg.getClassTargets()) {
            JButton button = new JButton(target.getDisplayName());
            button.setName(target.getQualifiedName());
            // Without a class object the button is disabled, so no popup is ever built for such a
            // class.
            button.setEnabled(target.getTargetClassObject() != null);
            // A new popup is built on each click, so it reflects the class as it is at that
            // moment, and it opens just below the button.
            button.addActionListener(e -> createPopup(target).show(button, 0, button.getHeight()));
            add(button);
        }
        // Both calls are needed after the children change, or the panel keeps showing its old
        // layout.
        revalidate();
        repaint();
    }

    /**
     * The popup of a class: the role's items, the constructors, the static methods, the
     * abstract methods, the kopenogram and the role's last items.
     */
    public JPopupMenu createPopup(ClassTarget target)
    {
        JPopupMenu menu = new JPopupMenu(target.getDisplayName());
        Class<?> cl = target.getTargetClassObject();
        AClassRole role = target.getRole();
        role.createRoleMenu(menu, target, cl, 0);
        if (cl != null) {
            // Every constructor view that passes this filter becomes a "new" item for a class that
            // is not abstract.
            ViewFilter filter = new ViewFilter(ViewFilter.INSTANCE | 0x10005);
            for (ConstructorView cv : View.getView(cl).getConstructors()) {
                // The abstract check is repeated for each constructor, but its answer is the same
                // for all of them, so an abstract class gets no constructor items at all.
                if (filter.accept(cv) && !Modifier.isAbstract(cl.getModifiers())) {
                    menu.add(new ConstructAction(cv, target, "new " + cv.getLongDesc())).setFont(PrefMgr.getPopupMenuFont());
                }
            }
            role.createClassStaticMenu(menu, target, cl);
            // Only roles of this kind add items for the class's abstract methods.
            if (role instanceof AAbstractMemberRecordRole) {
                ((AAbstractMemberRecordRole) role).createAbstractMethodListItems(menu, cl);
            }
        }
        menu.addSeparator();
        JMenuItem kopenogram = menu.add("Kopenogram");
        // The item is enabled only when the stock holds kopenograms under the class's qualified
        // name; the window itself looks them up by the text after the last dot.
        kopenogram.setEnabled(!KopenogramStock.isEmpty(target.getQualifiedName()));
        kopenogram.addActionListener(e -> new KopenogramWindow(target.getQualifiedName()).setVisible(true));
        role.createRoleMenuEnd(menu, target, 0);
        return menu;
    }

    /**
     * Does nothing when no listener is set, so menus still work before a frame registers.
     */
    private void raise(MemberEvent event, ClassTarget target, View view)
    {
        if (listener != null) {
            listener.memberEvent(event, target, view);
        }
    }

    /**
     * Every public raise method below only names its event; the listener decides what the action
     * does.
     */
    public void raiseAddClassAttributeEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_CLASS_ATTRIBUTE, target, view);
    }

    public void raiseAddClassMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_CLASS_METHOD, target, view);
    }

    public void raiseAddClassAccessorMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_CLASS_ACCESSOR_METHOD, target, view);
    }

    public void raiseAddInstanceAttributeEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_INSTANCE_ATTRIBUTE, target, view);
    }

    public void raiseAddInstanceMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_INSTANCE_METHOD, target, view);
    }

    public void raiseAddInstanceAccessorMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_INSTANCE_ACCESSOR_METHOD, target, view);
    }

    public void raiseAddInstanceMethodDeclarationEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_INSTANCE_METHOD_DECLARATION, target, view);
    }

    /**
     * The method speaks of an instance constructor, but the event it sends is ADD_CONSTRUCTOR.
     */
    public void raiseAddInstanceConstructorEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.ADD_CONSTRUCTOR, target, view);
    }

    public void raiseRemoveClassAttributeEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_CLASS_ATTRIBUTE, target, view);
    }

    public void raiseRemoveClassMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_CLASS_METHOD, target, view);
    }

    public void raiseRemoveInstanceAttributeEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_INSTANCE_ATTRIBUTE, target, view);
    }

    public void raiseRemoveInstanceMethodEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_INSTANCE_METHOD, target, view);
    }

    public void raiseRemoveInstanceMethodDeclarationEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_INSTANCE_METHOD_DECLARATION, target, view);
    }

    /**
     * Sends REMOVE_CONSTRUCTOR, which the frame hands to the role's doRemoveInstanceConstructor.
     */
    public void raiseRemoveInstanceConstructorEvent(ClassTarget target, View view)
    {
        raise(MemberEvent.REMOVE_CONSTRUCTOR, target, view);
    }
}
