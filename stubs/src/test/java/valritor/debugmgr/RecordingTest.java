package valritor.debugmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valritor.SwingHelp.all;
import static valritor.SwingHelp.await;
import static valritor.SwingHelp.click;
import static valritor.SwingHelp.disposeAll;
import static valritor.SwingHelp.fields;
import static valritor.SwingHelp.find;
import static valritor.SwingHelp.later;
import static valritor.SwingHelp.onEdt;
import static valritor.SwingHelp.waitFor;

import valritor.Boot;
import valritor.SwingHelp;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordingTest
{
    @AfterEach
    void closeWindows()
    {
        disposeAll();
    }

    static final String COUNTER = String.join("\n",
            "public class Counter {",
            "    private int count;",
            "",
            "    public Counter() {",
            "    }",
            "",
            "    public int add(int n) {",
            "        count += n;",
            "        return count;",
            "    }",
            "",
            "    public static int twice(int x) {",
            "        return 2 * x;",
            "    }",
            "}",
            "");

    @TempDir
    Path dir;
    PkgMgrFrame frame;
    ClassTarget counter;

    @BeforeEach
    void openAndCompile() throws IOException
    {
        Files.writeString(dir.resolve("Counter.java"), COUNTER);
        frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
        counter = frame.getPackage().getClassTargets().get(0);
    }

    String source() throws IOException
    {
        return Files.readString(dir.resolve("Counter.java"));
    }

    CountDownLatch popupItem(String submenu, String text)
    {
        return SwingHelp.popupItem(frame, counter, submenu, text);
    }

    /** Fill a parameter row: type, name and value. */
    static void row(ParameterPanel row, String type, String name, String value)
    {
        JComboBox<?> types = all(row, JComboBox.class).get(0);
        types.getEditor().setItem(type);
        types.setSelectedItem(type);
        fields(row).get(0).setText(name);
        fields(row).get(1).setText(value);
    }

    /** Declare a method in the showing dialog: its return type, name and parameters. */
    void declareMethod(String returnType, String name, String... param) throws Exception
    {
        await(pressOk(returnType, name, param));
    }

    /** Fill the showing method dialog and start its OK, which may ask a question. */
    CountDownLatch pressOk(String returnType, String name, String... param) throws Exception
    {
        MethodDeclarationDialog mdd = waitFor(MethodDeclarationDialog.class);
        onEdt(() -> {
            mdd.returnTypeCombo.getEditor().setItem(returnType);
            mdd.returnTypeCombo.setSelectedItem(returnType);
            mdd.methodNameField.setText(name);
            List<ParameterPanel> rows = all(mdd.paramBox, ParameterPanel.class);
            if (param.length == 0) {
                all(mdd.paramBox, AbstractButton.class).stream().filter(b -> "-".equals(b.getText())).findFirst().get()
                        .doClick();
            }
            else {
                row(rows.get(0), param[0], param[1], param[2]);
            }
        });
        return later(() -> click(mdd, "OK"));
    }

    /** Answer the showing call dialog with the arguments. */
    static void answer(String... args) throws Exception
    {
        MethodCallDialog dialog = waitFor(MethodCallDialog.class);
        onEdt(() -> {
            for (int i = 0; i < args.length; i++) {
                ((JComboBox<?>) find(dialog, "arg" + i)).getEditor().setItem(args[i]);
            }
        });
        later(() -> ((AbstractButton) find(dialog, "ok")).doClick());
    }

    MethodView method(String name)
    {
        return method(counter, name);
    }

    static MethodView method(ClassTarget target, String name)
    {
        for (MethodView mv : View.getView(target.getTargetClassObject()).getAllMethods()) {
            if (mv.getName().equals(name)) {
                return mv;
            }
        }
        throw new AssertionError(name);
    }

    void end() throws Exception
    {
        await(later(() -> ((AbstractButton) find(frame, "end")).doClick()));
    }

    @Test
    void instanceMethodIsWrittenFromTheCallsOnTheBench() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add instance method...");
        declareMethod("void", "bump");
        await(done);
        ObjectWrapper self = frame.getObjectBench().getObject("_this");
        assertNotNull(self);

        CountDownLatch call = later(() -> self.executeMethod(method("add")));
        answer("5");
        NewValueDialog keep = waitFor(NewValueDialog.class);
        onEdt(() -> click(keep, "Cancel"));
        await(call);
        CountDownLatch created = popupItem("", "new Counter()");
        answer();
        await(created);
        end();

        assertTrue(source().contains("    public void bump()\n    {\n        this.add(5);\n"
                + "        Counter counter1 = new Counter();\n"), source());
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
        Class<?> cl = counter.getTargetClassObject();
        Object c = cl.getConstructor().newInstance();
        cl.getMethod("bump").invoke(c);
        assertEquals(5, cl.getMethod("add", int.class).invoke(c, 0));
    }

    @Test
    void classMethodKeepsResultsAndReturnsOne() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add class method...");
        declareMethod("int", "quadruple", "int", "x", "3");
        await(done);
        assertNotNull(frame.getObjectBench().getObject("x"));

        for (String arg : new String[] { "x", "twiceResult1" }) {
            CountDownLatch call = popupItem("", "int twice(int)");
            answer(arg);
            NewValueDialog keep = waitFor(NewValueDialog.class);
            onEdt(() -> click(keep, "OK"));
            await(call);
        }
        CountDownLatch ended = later(() -> ((AbstractButton) find(frame, "end")).doClick());
        ReturnTypeValueDialog value = waitFor(ReturnTypeValueDialog.class);
        onEdt(() -> {
            JComboBox<?> returned = all(value, JComboBox.class).get(0);
            returned.getEditor().setItem("twiceResult2");
            returned.setSelectedItem("twiceResult2");
            click(value, "OK");
        });
        await(ended);

        assertTrue(source().contains("        int twiceResult1 = Counter.twice(x);\n"
                + "        int twiceResult2 = Counter.twice(twiceResult1);\n"), source());
        assertTrue(source().contains("        return twiceResult2;\n"), source());
        assertEquals(12, counter.getTargetClassObject().getMethod("quadruple", int.class).invoke(null, 3));
    }

    @Test
    void constructorIsWrittenPrivateWithItsRecordedBody() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add constructor...");
        ConstructorDeclarationDialog cdd = waitFor(ConstructorDeclarationDialog.class);
        javax.swing.JCheckBox delegate = all(cdd, javax.swing.JCheckBox.class).get(0);
        CountDownLatch ticked = later(delegate::doClick);
        onEdt(() -> click(waitForQuietly(ConstructorDelegationDialog.class), "Cancel"));
        await(ticked);
        assertEquals(false, delegate.isSelected());
        onEdt(() -> {
            all(cdd, JComboBox.class).get(0).setSelectedIndex(0);
            row(all(cdd, ParameterPanel.class).get(0), "int", "start", "7");
            click(cdd, "OK");
        });
        await(done);
        answer();
        Thread.sleep(500);
        ObjectWrapper self = frame.getObjectBench().getObject("_this");
        assertNotNull(self);

        CountDownLatch call = later(() -> self.executeMethod(method("add")));
        answer("start");
        onEdt(() -> click(waitForQuietly(NewValueDialog.class), "Cancel"));
        await(call);
        end();

        assertTrue(source().contains("    private Counter(int start)\n    {\n        this.add(start);\n    }\n"), source());
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
    }

    @Test
    void aCancelledConstructorIsNotAskedToBeReplaced() throws Exception
    {
        for (int attempt = 0; attempt < 2; attempt++) {
            CountDownLatch done = popupItem("Add member", "Add constructor...");
            ConstructorDeclarationDialog cdd = waitFor(ConstructorDeclarationDialog.class);
            onEdt(() -> row(all(cdd, ParameterPanel.class).get(0), "int", "start", "7"));
            await(later(() -> click(cdd, "OK")));
            await(done);
            answer();
            Thread.sleep(500);
            assertNotNull(frame.getObjectBench().getObject("_this"));
            await(later(() -> ((AbstractButton) find(frame, "cancel")).doClick()));
            assertEquals("Recording cancelled.", frame.getMessages());
        }
        assertEquals(COUNTER, source());
    }

    @Test
    void aMethodRecordedAfterACancelledOneCallsOnItsOwnReceiver() throws Exception
    {
        for (int attempt = 0; attempt < 2; attempt++) {
            CountDownLatch done = popupItem("Add member", "Add instance method...");
            declareMethod("void", "bump" + attempt);
            await(done);
            if (attempt == 0) {
                await(later(() -> ((AbstractButton) find(frame, "cancel")).doClick()));
            }
        }
        later(() -> frame.getObjectBench().getObject("_this").executeMethod(method("add")));
        answer("2");
        onEdt(() -> click(waitForQuietly(NewValueDialog.class), "Cancel"));
        waitFor(ResultDialog.class);
        assertEquals("_this.add(2) returned int 2", frame.getMessages());
    }

    /** Add a class Tally with the constructors Tally() and Tally(int start), and add(int). */
    ClassTarget tally() throws IOException
    {
        Files.writeString(dir.resolve("Tally.java"), COUNTER.replace("Counter", "Tally")
                .replace("    public int add", "    public Tally(int start) {\n        count = start;\n    }\n\n    public int add"));
        ClassTarget tally = frame.getPackage().addClassTarget("Tally");
        frame.getPackage().compile();
        return tally;
    }

    @Test
    void recordingStartsWithTheReceiverRowAsItReadsAtOk() throws Exception
    {
        ClassTarget tally = tally();
        CountDownLatch done = SwingHelp.popupItem(frame, tally, "Add member", "Add instance method...");
        MethodDeclarationDialog mdd = waitFor(MethodDeclarationDialog.class);
        onEdt(() -> mdd.instanceBox.setValueExpression("new Tally(100)"));
        declareMethod("void", "addTwice", "int", "n", "3");
        await(done);

        later(() -> frame.getObjectBench().getObject("_this").executeMethod(method(tally, "add")));
        answer("n");
        onEdt(() -> click(waitForQuietly(NewValueDialog.class), "Cancel"));
        waitFor(ResultDialog.class);
        assertEquals("_this.add(n) returned int 103", frame.getMessages());
    }

    @Test
    void answeringNoToReplaceStartsNoRecording() throws Exception
    {
        ClassTarget tally = tally();
        String source = Files.readString(dir.resolve("Tally.java"));
        CountDownLatch done = SwingHelp.popupItem(frame, tally, "Add member", "Add instance method...");
        CountDownLatch ok = pressOk("int", "add", "int", "n", "1");
        JOptionPane question = SwingHelp.waitForQuestion();
        onEdt(() -> question.setValue(JOptionPane.NO_OPTION));
        await(ok);
        await(done);

        done = SwingHelp.popupItem(frame, tally, "Add member", "Add constructor...");
        ConstructorDeclarationDialog cdd = waitFor(ConstructorDeclarationDialog.class);
        onEdt(() -> row(all(cdd, ParameterPanel.class).get(0), "int", "begin", "7"));
        ok = later(() -> click(cdd, "OK"));
        JOptionPane again = SwingHelp.waitForQuestion();
        onEdt(() -> again.setValue(JOptionPane.NO_OPTION));
        await(ok);
        await(done);
        assertEquals(false, frame.isConstructorOrMethodBeingRecorded());
        assertEquals(null, frame.getObjectBench().getObject("_this"));
        assertEquals(source, Files.readString(dir.resolve("Tally.java")));
    }

    static <T extends Window> T waitForQuietly(Class<T> type)
    {
        try {
            return waitFor(type);
        }
        catch (InterruptedException ie) {
            throw new IllegalStateException(ie);
        }
    }

    @Test
    void cancelLeavesTheSourceAsItWas() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add instance method...");
        declareMethod("void", "bump");
        await(done);
        CountDownLatch call = later(() -> frame.getObjectBench().getObject("_this").executeMethod(method("add")));
        answer("1");
        onEdt(() -> click(waitForQuietly(NewValueDialog.class), "Cancel"));
        await(call);
        await(later(() -> ((AbstractButton) find(frame, "cancel")).doClick()));

        assertEquals(COUNTER, source());
        assertEquals(false, frame.isConstructorOrMethodBeingRecorded());
    }

    @Test
    void inspectorAttributeShowsAtOnceAndIsWrittenAtTheEnd() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add instance method...");
        declareMethod("void", "bump");
        await(done);
        ObjectWrapper self = frame.getObjectBench().getObject("_this");
        valritor.debugmgr.inspector.ObjectInspector inspector = frame.getProject().getInspectorInstance(
                self.getObject(), "_this", frame.getPackage(), null, frame);

        addAttribute(inspector, "int", "bonus", false);
        javax.swing.ListModel<?> rows = all(inspector, javax.swing.JList.class).get(0).getModel();
        assertEquals("private int bonus = 0", rows.getElementAt(rows.getSize() - 1));
        assertEquals(COUNTER, source());

        end();
        assertTrue(source().contains("    private int bonus;\n"), source());
        assertTrue(source().contains("    public void bump()\n"), source());
        assertEquals("Compiled - no syntax errors.", frame.getMessages());

        // each End or Cancel empties the queue, so a later recording writes only its own attributes
        recordWithAttribute("bump2", "bonus", true, "end");
        assertTrue(source().contains("    private long bonus;\n"), source());
        recordWithAttribute("bump3", "extra", false, "cancel");
        recordWithAttribute("bump4", null, false, "end");
        assertTrue(!source().contains("extra"), source());
    }

    /** Record an instance method that adds a long attribute from the inspector, then press the button. */
    void recordWithAttribute(String method, String attribute, boolean replace, String button) throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add instance method...");
        declareMethod("void", method);
        await(done);
        if (attribute != null) {
            addAttribute(frame.getProject().getInspectorInstance(frame.getObjectBench().getObject("_this").getObject(),
                    "_this", frame.getPackage(), null, frame), "long", attribute, replace);
        }
        await(later(() -> ((AbstractButton) find(frame, button)).doClick()));
    }

    /** Add an attribute from the inspector, answering Yes when it asks to replace one. */
    static void addAttribute(java.awt.Window inspector, String type, String name, boolean replace) throws Exception
    {
        CountDownLatch add = later(() -> click(inspector, "Add attribute..."));
        AttributeDeclarationDialog dialog = waitFor(AttributeDeclarationDialog.class);
        onEdt(() -> {
            List<JComboBox> combos = all(dialog, JComboBox.class);
            combos.get(1).getEditor().setItem(type);
            combos.get(1).setSelectedItem(type);
            fields(dialog).get(0).setText(name);
            fields(dialog).get(1).setText("4");
        });
        CountDownLatch ok = later(() -> click(dialog, "OK"));
        if (replace) {
            JOptionPane question = SwingHelp.waitForQuestion();
            onEdt(() -> question.setValue(JOptionPane.YES_OPTION));
        }
        await(ok);
        await(add);
    }

    @Test
    void nullParameterGoesOnTheBenchTypedFromItsType() throws Exception
    {
        CountDownLatch done = popupItem("Add member", "Add class method...");
        declareMethod("void", "touch", "Counter", "other", "null");
        await(done);
        ObjectWrapper other = frame.getObjectBench().getObject("other");
        assertTrue(other.getObject() instanceof valritor.debugger.jdi.JdiNullObject);
        assertTrue(other.getObject().isNullObject());
        assertEquals("Counter", other.getObject().getGenType().toString());
    }

    @Test
    void aParameterOfAnImportedTypeTakesItsValue() throws Exception
    {
        Files.writeString(dir.resolve("Bag.java"), "import java.util.ArrayList;\n\npublic class Bag {\n}\n");
        ClassTarget bag = frame.getPackage().addClassTarget("Bag");
        frame.getPackage().compile();
        CountDownLatch done = SwingHelp.popupItem(frame, bag, "Add member", "Add class method...");
        declareMethod("void", "fill", "ArrayList", "list", "new ArrayList(new ArrayList())");
        await(done);
        assertNotNull(frame.getObjectBench().getObject("list"));
    }
}
