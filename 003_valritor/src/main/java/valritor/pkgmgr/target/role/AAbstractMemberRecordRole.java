/*
 * Builds a popup submenu of a class's declared methods that are not default methods. Each entry is
 * labelled "abstract " plus the method's long description and appears only if the instance-member
 * view filter accepts it. createAbstractMethodListItems selects the methods with filterMethods,
 * builds items with createListItems and wraps them with createSubMenuInner. The submenu's first
 * entry opens a MemberListWindow holding the same items.
 */
package valritor.pkgmgr.target.role;

import valritor.Config;
import valritor.pkgmgr.MemberListWindow;
import valritor.prefmgr.PrefMgr;
import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AAbstractMemberRecordRole extends AClsMemberRecorderRole {
	private static final String ABSTRACT_MENU_LABEL = Config.getString(
			"pkgmgr.class.interface.popup.abstractMethods");

	public void createAbstractMethodListItems(JPopupMenu menu, Class<?> cl) {
		View view = View.getView(cl);
		ViewFilter filter = new ViewFilter(getInstanceMembersViewFilterSetUp());
		// Passing false keeps methods whose isDefault() is false; for declared methods a and
		// default b, only a remains.
		List<MethodView> allAbstract = this.filterMethods(
				view.getDeclaredMethods(), false);
		List<JMenuItem> items = createListItems(allAbstract, "abstract ",
				filter);
		menu.add(createSubMenuInner(items, ABSTRACT_MENU_LABEL, cl));

	}

	protected List<MethodView> filterMethods(MethodView[] allMethods,
			boolean defaulT) {
		List<MethodView> all = new ArrayList<>(Arrays.asList(allMethods));
		List<MethodView> selected = new ArrayList<>();
		for (MethodView method : all) {
			// The flag picks one side, so calls with true and false split the input with no
			// overlap.
			if (defaulT) {
				if (method.isDefault()) {
					selected.add(method);
				}
			} else {
				if (!method.isDefault()) {
					selected.add(method);
				}
			}
		}
		return selected;
	}

	protected boolean createMenuItems(JPopupMenu menu,
			List<MethodView> methods, String prefix, ViewFilter filter) {
		JMenuItem item = null;
		for (MethodView method : methods) {
			if (!filter.accept(method)) {
				continue;
			}
			String label = prefix + method.getLongDesc();
			item = menu.add(new JMenuItem(label));
			item.setFont(PrefMgr.getPopupMenuFont());
		}
		// Returns true even when the list is empty or the filter rejects every method.
		return true;
	}

	protected JMenu createSubMenuInner(List<JMenuItem> subMenuItems,
			String subMenuName,
			Class<?> cl) {
		JMenu methodsSubMenu = new JMenu(subMenuName);
		methodsSubMenu.setFont(PrefMgr.getPopupMenuFont());
		methodsSubMenu.setForeground(envOpColour);
		JMenuItem item = new JMenuItem(showInWindowLabel);
		// The listener captures subMenuItems, so the window receives the same item objects that
		// are added to the submenu below.
		item.addActionListener((ActionEvent evt) -> {
			MemberListWindow window = new MemberListWindow(
					cl.getSimpleName() + ": " + subMenuName);
			addItemsToWindow(window, subMenuItems);
		});
		item.setFont(PrefMgr.getPopupMenuFont());
		item.setForeground(envOpColour);
		methodsSubMenu.add(item);
		subMenuItems.forEach(methodItem -> {
			methodsSubMenu.add(methodItem);
		});
		return methodsSubMenu;
	}

	/**
	 * Unlike createMenuItems, this sets no font and returns the items instead of adding them; the
	 * list is empty if nothing passes.
	 */
	protected List<JMenuItem> createListItems(List<MethodView> methods,
			String prefix, ViewFilter filter) {
		List<JMenuItem> items = new ArrayList<>();
		for (MethodView method : methods) {
			if (!filter.accept(method)) {
				continue;
			}
			String label = prefix + method.getLongDesc();
			items.add(new JMenuItem(label));
		}
		return items;

	}

}
