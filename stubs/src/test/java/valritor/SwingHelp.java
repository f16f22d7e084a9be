package valritor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds and drives the windows of the IDE in tests.
 */
public final class SwingHelp
{
    private SwingHelp()
    {
    }

    /** The component of the name inside the container, or null. */
    public static Component find(Container c, String name)
    {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The components of the type inside the container, in the order they are laid out. */
    public static <T> List<T> all(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The window of the type opened last and still showing, or null. */
    public static <T extends Window> T showing(Class<T> type)
    {
        T last = null;
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isVisible()) {
                last = type.cast(w);
            }
        }
        return last;
    }

    /** Wait for a window of the type to show. */
    public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 200; i++) {
            T w = showing(type);
            if (w != null) {
                return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    /** Wait for a question or message box to show. */
    public static JOptionPane waitForQuestion() throws InterruptedException
    {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w.isVisible() ? all(w, JOptionPane.class) : List.of();
                if (!panes.isEmpty()) {
                    return panes.get(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no question");
    }

    /** Run the task on the event thread and wait for it. */
    public static void onEdt(Runnable task) throws InterruptedException, InvocationTargetException
    {
        SwingUtilities.invokeAndWait(task);
    }

    /** Start the task on the event thread, as a menu action runs; the latch opens when it ends. */
    public static CountDownLatch later(Runnable task)
    {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                task.run();
            }
            finally {
                done.countDown();
            }
        });
        return done;
    }

    public static void await(CountDownLatch done) throws InterruptedException
    {
        assertTrue(done.await(30, TimeUnit.SECONDS), "the action did not end");
    }

    /** Press the button of the text in the window. */
    public static void click(Window window, String text)
    {
        all(window, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
    }

    /** The text fields inside the container, without the editors of its combos. */
    public static List<JTextField> fields(Container c)
    {
        return all(c, JTextField.class).stream()
                .filter(f -> SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null).collect(Collectors.toList());
    }

    /** Close every window a test left open. */
    public static void disposeAll()
    {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Start the item of the class's popup, in the submenu of the name or on the popup itself, as
     * a click on it does.
     */
    public static CountDownLatch popupItem(PkgMgrFrame frame, ClassTarget target, String submenu, String text)
    {
        return later(() -> {
            JPopupMenu popup = frame.getPackage().getEditor().createPopup(target);
            for (Component c : popup.getComponents()) {
                if (c instanceof JMenu && ((JMenu) c).getText().equals(submenu)) {
                    for (Component i : ((JMenu) c).getMenuComponents()) {
                        if (((JMenuItem) i).getText().equals(text)) {
                            ((JMenuItem) i).doClick();
                            return;
                        }
                    }
                }
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
                    ((JMenuItem) c).doClick();
                    return;
                }
            }
            throw new AssertionError(text);
        });
    }
}
