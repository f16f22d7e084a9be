/*
 * Builds a non-modal dialog where the user types a class name and gets a list of that class's
 * public constructors and the public static methods it declares itself. findClass fills the member
 * list and the shown rows together, so a row's index is its member's index in callSelected. Call
 * either opens a MethodCallDialog on the chosen member, with the class's canonical name as
 * receiver, or passes the member to a parameter frame that setJDialog set, once.
 */
package valritor.debugmgr;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.ACallableView;
import valritor.views.ConstructorView;
import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.awt.BorderLayout;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lets the user call a static method or a constructor of any class by its name.
 */
public class LibraryCallDialog extends EscapeDialog
{
    private final PkgMgrFrame pmf;
    private final JTextField classField = new JTextField(24);
    private final DefaultListModel<String> rows = new DefaultListModel<>();
    private final JList<String> list = new JList<>(rows);
    /**
     * Entry i is the member shown in row i; both lists are cleared and refilled together.
     */
    private final List<ACallableView> members = new ArrayList<>();
    private String className;
    /**
     * Set by setJDialog and cleared after one member is handed over, so later Calls open a call
     * dialog again.
     */
    private ParametrFrame parametrFrame;

    public LibraryCallDialog(PkgMgrFrame pmf)
    {
        super(pmf, "Call Library Class", false);
        this.pmf = pmf;
        classField.setName("class");
        list.setName("members");
        // Pressing Enter in the field does the same as Find.
        classField.addActionListener(e -> findClass());
        JButton find = new JButton("Find");
        find.addActionListener(e -> findClass());
        JButton call = new JButton("Call");
        call.setName("call");
        call.addActionListener(e -> callSelected());
        JPanel top = new JPanel();
        top.add(new JLabel("Class:"));
        top.add(classField);
        top.add(find);
        JPanel buttons = new JPanel();
        buttons.add(call);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(520, 360);
        setLocationRelativeTo(pmf);
    }

    /**
     * List the public constructors and static methods of the class named, as it is or in
     * java.lang or java.util.
     */
    private void findClass()
    {
        rows.clear();
        members.clear();
        String name = classField.getText().trim();
        Class<?> cl = null;
        // The name is tried as typed, then with java.lang. and then java.util. in front, and the
        // first class that loads wins. In a package with no class of that name, "ArrayList" fails
        // as typed and in java.lang, then loads as java.util.ArrayList.
        for (String prefix : new String[] { "", "java.lang.", "java.util." }) {
            if (cl == null) {
                cl = pmf.getPackage().loadClass(prefix + name);
            }
        }
        if (cl == null) {
            // Both lists were cleared above, so a failed search leaves the list empty.
            pmf.showMessage("Class not found: " + name);
            return;
        }
        // The canonical name, such as java.util.Map.Entry rather than Map$Entry, is the form Java
        // source accepts, which matters because the receiver is written into the call's text.
        className = cl.getCanonicalName();
        View view = View.getView(cl);
        // Constructors are filtered as public instance members and methods as public static ones.
        ViewFilter publicStatic = new ViewFilter(Modifier.PUBLIC | Modifier.STATIC);
        ViewFilter publicInstance = new ViewFilter(Modifier.PUBLIC | ViewFilter.INSTANCE);
        for (ConstructorView cv : view.getConstructors()) {
            // Constructors of an abstract class are left out, since new on such a class does not
            // compile.
            if (publicInstance.accept(cv) && !Modifier.isAbstract(cl.getModifiers())) {
                members.add(cv);
                rows.addElement("new " + cv.getLongDesc());
            }
        }
        for (MethodView mv : view.getAllMethods()) {
            // Only methods the class declares itself are listed, so static methods it inherits
            // stay out.
            if (publicStatic.accept(mv) && mv.getMethod().getDeclaringClass() == cl) {
                members.add(mv);
                rows.addElement(mv.getLongDesc());
            }
        }
    }

    /**
     * Call the chosen member, or hand it to the parameter frame when one waits for it.
     */
    private void callSelected()
    {
        int index = list.getSelectedIndex();
        // Call does nothing when no row is selected.
        if (index < 0) {
            return;
        }
        ACallableView member = members.get(index);
        if (parametrFrame != null) {
            parametrFrame.insertMethodName(member);
            parametrFrame = null;
        }
        else {
            new MethodCallDialog(pmf, member, className).start();
        }
    }

    /**
     * A chosen member goes to the parameter frame instead of being called.
     */
    public void setJDialog(ParametrFrame parametrFrame)
    {
        this.parametrFrame = parametrFrame;
    }
}
