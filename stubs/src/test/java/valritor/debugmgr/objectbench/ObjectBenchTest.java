package valritor.debugmgr.objectbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valritor.SwingHelp.disposeAll;
import static valritor.SwingHelp.find;
import static valritor.SwingHelp.showing;

import valritor.Boot;
import valritor.debugmgr.MethodCallDialog;
import valritor.debugmgr.ResultDialog;
import valritor.debugmgr.inspector.ObjectInspector;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.testmgr.record.ObjectInspectInvokerRecord;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectBenchTest
{
    @AfterEach
    void closeWindows()
    {
        disposeAll();
    }

    private static final String COUNTER = String.join("\n",
            "public class Counter {",
            "    private int count;",
            "    private String label;",
            "    public Counter(String label, int start) { this.label = label; this.count = start; }",
            "    public int add(int n) { count += n; return count; }",
            "    public int add(int a, int b) { count += a + b; return count; }",
            "    public int fail() { throw new IllegalStateException(\"broken\"); }",
            "    public Counter copy() { return new Counter(label, count); }",
            "    public java.util.List<String> names() { return java.util.List.of(\"ann\", \"bob\", label); }",
            "    public static int twice(int x) { return 2 * x; }",
            "}");

    @TempDir
    Path dir;
    private PkgMgrFrame frame;
    private ClassTarget counter;

    @BeforeEach
    void openAndCompile() throws IOException
    {
        Files.writeString(dir.resolve("Counter.java"), COUNTER);
        frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
        counter = frame.getPackage().getClassTargets().get(0);
    }

    /** Fill the showing call dialog's arguments and press OK. */
    private static void answer(String... args)
    {
        MethodCallDialog dialog = showing(MethodCallDialog.class);
        assertNotNull(dialog);
        for (int i = 0; i < args.length; i++) {
            ((JComboBox<?>) find(dialog, "arg" + i)).getEditor().setItem(args[i]);
        }
        ((AbstractButton) find(dialog, "ok")).doClick();
    }

    private static JMenuItem item(JPopupMenu menu, String text)
    {
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    private MethodView method(String longDesc)
    {
        for (MethodView mv : View.getView(counter.getTargetClassObject()).getAllMethods()) {
            if (mv.getLongDesc().equals(longDesc)) {
                return mv;
            }
        }
        throw new AssertionError(longDesc);
    }

    private ObjectWrapper createCounter()
    {
        JPopupMenu popup = frame.getPackage().getEditor().createPopup(counter);
        item(popup, "new Counter(String, int)").doClick();
        MethodCallDialog dialog = showing(MethodCallDialog.class);
        assertEquals("counter1", ((JTextField) find(dialog, "name")).getText());
        answer("\"tally\"", "5");
        return frame.getObjectBench().getObject("counter1");
    }

    private static List<String> rows(ObjectInspector inspector)
    {
        ListModel<?> model = ((JList<?>) find(inspector, "fields")).getModel();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            rows.add(model.getElementAt(i).toString());
        }
        return rows;
    }

    @Test
    void constructorPutsTheNewObjectOnTheBench()
    {
        ObjectWrapper wrapper = createCounter();
        assertNotNull(wrapper);
        assertEquals("Counter", wrapper.getTypeName());
        assertEquals("counter1 = new Counter(\"tally\", 5)", frame.getMessages());
    }

    @Test
    void methodCallsShowTheirResultOrWhatWentWrong()
    {
        ObjectWrapper wrapper = createCounter();
        wrapper.executeMethod(method("int add(int, int)"));
        answer("1", "2");
        assertEquals("counter1.add(1, 2) returned int 8", frame.getMessages());

        item(frame.getPackage().getEditor().createPopup(counter), "int twice(int)").doClick();
        answer("21");
        assertEquals("Counter.twice(21) returned int 42", frame.getMessages());

        wrapper.executeMethod(method("int fail()"));
        assertEquals("Exception in counter1.fail(): java.lang.IllegalStateException: broken", frame.getMessages());

        wrapper.executeMethod(method("int add(int)"));
        answer("\"three\"");
        assertTrue(frame.getMessages().startsWith("Error in counter1.add(\"three\"): incompatible types"),
                frame.getMessages());

        wrapper.executeMethod(method("Counter copy()"));
        ResultDialog result = showing(ResultDialog.class);
        ((AbstractButton) find(result, "get")).doClick();
        assertEquals("counter2 = counter1.copy()", frame.getMessages());
        assertEquals(2, frame.getObjectBench().getObjects().size());
    }

    @Test
    void callsWorkAtOnceAfterACompile()
    {
        ObjectWrapper old = createCounter();
        old.executeMethod(method("Counter copy()"));
        ((AbstractButton) find(showing(ResultDialog.class), "get")).doClick();
        frame.getPackage().compile();

        item(frame.getPackage().getEditor().createPopup(counter), "int twice(int)").doClick();
        answer("5");
        assertEquals("Counter.twice(5) returned int 10", frame.getMessages());
        frame.callLibraryClass();
        JTextField className = (JTextField) find(frame.getLibraryCallDialog(), "class");
        className.setText("Math");
        className.postActionEvent();
        JList<?> members = (JList<?>) find(frame.getLibraryCallDialog(), "members");
        for (int i = 0; i < members.getModel().getSize(); i++) {
            if (members.getModel().getElementAt(i).equals("int max(int, int)")) {
                members.setSelectedIndex(i);
            }
        }
        ((AbstractButton) find(frame.getLibraryCallDialog(), "call")).doClick();
        answer("3", "7");
        assertEquals("java.lang.Math.max(3, 7) returned int 7", frame.getMessages());
        createCounter().executeMethod(method("int add(int)"));
        answer("2");
        assertEquals("counter1.add(2) returned int 7", frame.getMessages());
    }

    @Test
    void aResultTypedByATypeParameterTakesTheReceiversTypeArgument()
    {
        createCounter().executeMethod(method("List<String> names()"));
        ((AbstractButton) find(showing(ResultDialog.class), "get")).doClick();
        ObjectWrapper list = frame.getObjectBench().getObject("list1");
        for (MethodView mv : View.getView(List.class).getAllMethods()) {
            if (mv.getLongDesc().equals("E get(int)")) {
                list.executeMethod(mv);
            }
        }
        answer("0");
        assertEquals("list1.get(0) returned java.lang.String \"ann\"", frame.getMessages());
    }

    @Test
    void emptyOrRepeatedNamesAreRefusedInTheDialog()
    {
        ObjectWrapper wrapper = createCounter();
        item(frame.getPackage().getEditor().createPopup(counter), "new Counter(String, int)").doClick();
        MethodCallDialog dialog = showing(MethodCallDialog.class);
        for (String name : new String[] { "", "counter1" }) {
            ((JTextField) find(dialog, "name")).setText(name);
            answer("\"x\"", "1");
            assertTrue(dialog.isVisible());
        }
        assertEquals("This name is already used", ((javax.swing.JLabel) find(dialog, "nameError")).getText());
        assertEquals(1, frame.getObjectBench().getObjects().size());

        wrapper.executeMethod(method("Counter copy()"));
        ResultDialog result = showing(ResultDialog.class);
        ((JTextField) find(result, "name")).setText("counter1");
        ((AbstractButton) find(result, "get")).doClick();
        assertTrue(result.isVisible());
        assertEquals(1, frame.getObjectBench().getObjects().size());
    }

    @Test
    void inspectorShowsFieldsAndChangedValues()
    {
        ObjectWrapper wrapper = createCounter();
        ObjectInspector inspector = frame.getProject().getInspectorInstance(wrapper.getObject(), "counter1",
                frame.getPackage(), new ObjectInspectInvokerRecord("counter1"), frame);
        assertEquals(List.of("private int count = 5", "private java.lang.String label = \"tally\""), rows(inspector));

        wrapper.changeValue("new Counter(\"other\", 9)", inspector);
        assertEquals(List.of("private int count = 9", "private java.lang.String label = \"other\""), rows(inspector));
        assertTrue(item(wrapper.createPopup(), "Change value...") != null);
        wrapper.setChangeable(false);
        assertEquals(null, item(wrapper.createPopup(), "Change value..."));
    }

    @Test
    void libraryCallCallsAStaticMethodOfAnyClass()
    {
        frame.callLibraryClass();
        Window dialog = frame.getLibraryCallDialog();
        JTextField className = (JTextField) find(dialog, "class");
        className.setText("Math");
        className.postActionEvent();
        JList<?> members = (JList<?>) find(dialog, "members");
        for (int i = 0; i < members.getModel().getSize(); i++) {
            if (members.getModel().getElementAt(i).equals("int max(int, int)")) {
                members.setSelectedIndex(i);
            }
        }
        ((AbstractButton) find(dialog, "call")).doClick();
        answer("2", "9");
        assertEquals("java.lang.Math.max(2, 9) returned int 9", frame.getMessages());
    }

    @Test
    void createTestClassWritesItAndAssociatesIt() throws IOException
    {
        item(frame.getPackage().getEditor().createPopup(counter), "Create Test Class").doClick();

        String test = Files.readString(dir.resolve("CounterTest.java"));
        assertTrue(test.contains("public class CounterTest"));
        assertTrue(test.contains("//== TEST METHODS =="));
        assertTrue(test.contains("//== TEST PREPARATION AND CLEANING FIXTURE =="));
        assertEquals("CounterTest", counter.getAssociation().getBaseName());
        assertNotNull(counter.getAssociation().getTargetClassObject());
        assertFalse(frame.getPackage().getEditor().createPopup(counter).toString().isEmpty());
        assertEquals(null, item(frame.getPackage().getEditor().createPopup(counter), "Create Test Class"));
    }
}
