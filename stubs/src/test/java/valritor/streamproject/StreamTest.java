package valritor.streamproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valritor.SwingHelp.all;
import static valritor.SwingHelp.await;
import static valritor.SwingHelp.click;
import static valritor.SwingHelp.disposeAll;
import static valritor.SwingHelp.find;
import static valritor.SwingHelp.later;
import static valritor.SwingHelp.onEdt;
import static valritor.SwingHelp.waitFor;

import valritor.Boot;
import valritor.SwingHelp;
import valritor.debugmgr.MethodCallDialog;
import valritor.debugmgr.MethodDeclarationDialog;
import valritor.debugmgr.inspector.ObjectInspector;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.testmgr.record.ObjectInspectInvokerRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamTest
{
    static final String BASKET = String.join("\n",
            "import java.util.ArrayList;",
            "import java.util.List;",
            "",
            "public class Basket {",
            "    private List<String> names = new ArrayList<>(List.of(\"ann\", \"bob\", \"christine\", \"dave\"));",
            "    private int[] values = {3, 1, 2};",
            "",
            "    public Basket() {",
            "    }",
            "}",
            "");

    @TempDir
    Path dir;

    @AfterEach
    void closeWindows()
    {
        disposeAll();
        StreamsData.cleanAll();
    }

    static void answer(String... args) throws Exception
    {
        MethodCallDialog dialog = waitFor(MethodCallDialog.class);
        onEdt(() -> {
            for (int i = 0; i < args.length; i++) {
                ((JComboBox<?>) find(dialog, "arg" + i)).getEditor().setItem(args[i]);
            }
        });
        await(later(() -> ((AbstractButton) find(dialog, "ok")).doClick()));
    }

    PkgMgrFrame frame;

    /** Make a basket on the bench, inspect it and start a stream over its field of the index. */
    StreamFrame startStream(int field, boolean isCollection) throws Exception
    {
        Files.writeString(dir.resolve("Basket.java"), BASKET);
        frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
        ClassTarget basket = frame.getPackage().getClassTargets().get(0);
        await(SwingHelp.popupItem(frame, basket, "", "new Basket()"));
        answer();
        ObjectWrapper wrapper = frame.getObjectBench().getObject("basket1");
        ObjectInspector inspector = frame.getProject().getInspectorInstance(wrapper.getObject(), "basket1",
                frame.getPackage(), new ObjectInspectInvokerRecord("basket1"), frame);
        onEdt(() -> all(inspector, JList.class).get(0).setSelectedIndex(field));
        await(later(() -> click(inspector, "Stream")));
        StreamCreator creator = waitFor(StreamCreator.class);
        if (isCollection) {
            onEdt(() -> all(creator, JComboBox.class).get(0).setSelectedIndex(0));
        }
        else {
            assertEquals("java.util.Arrays.stream(values)", all(creator, JLabel.class).get(0).getText());
        }
        await(later(() -> click(creator, "create")));
        return waitFor(StreamFrame.class);
    }

    static String head(StreamFrame streamFrame)
    {
        return all(streamFrame, JLabel.class).get(0).getText();
    }

    @Test
    void listIsFilteredMappedCountedAndWrittenAsCode() throws Exception
    {
        StreamFrame streamFrame = startStream(0, true);
        assertEquals("java.util.stream.Stream<java.lang.String>", head(streamFrame));
        apply(streamFrame, "filter(Predicate)", "x -> x.length() > 3");
        apply(streamFrame, "Stream<R> map(Function)", "x -> x.toUpperCase()");
        apply(streamFrame, "long count()");
        assertEquals("long", head(streamFrame));
        assertEquals("2", streamFrame.getSObject().getDObject().getPrimitiveValueString());

        java.util.concurrent.CountDownLatch toCode = later(() -> click(streamFrame, "ToCode"));
        MethodDeclarationDialog mdd = waitFor(MethodDeclarationDialog.class);
        onEdt(() -> {
            valritor.SwingHelp.fields(mdd).get(0).setText("longNames");
            all(mdd, AbstractButton.class).stream().filter(b -> "-".equals(b.getText()) && b.isEnabled())
                    .reduce((x, y) -> y).get().doClick();
        });
        await(later(() -> click(mdd, "OK")));
        await(toCode);
        await(later(() -> ((AbstractButton) find(frame, "end")).doClick()));
        String source = Files.readString(dir.resolve("Basket.java"));
        assertTrue(source.contains("    {\n        long nameSt = names.stream()\n                   .filter(x -> x.length() > 3)\n"
                + "                   .map(x -> x.toUpperCase())\n                   .count();\n    }\n"), source);
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
    }

    /** Choose the method in the open row of the frame, or in its terminal row, apply it, and give the arguments. */
    static void apply(StreamFrame streamFrame, String method, String... args) throws Exception
    {
        List<JComboBox> combos = all(streamFrame, JComboBox.class);
        JComboBox<?> chosen = null;
        for (JComboBox<?> combo : combos) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.isEnabled() && combo.getItemAt(i).equals(method)) {
                    chosen = combo;
                }
            }
        }
        assertNotNull(chosen, method);
        JComboBox<?> row = chosen;
        onEdt(() -> row.setSelectedItem(method));
        AbstractButton apply = all((java.awt.Container) row.getParent(), AbstractButton.class).stream()
                .filter(b -> "APPLY".equals(b.getText())).findFirst().get();
        java.util.concurrent.CountDownLatch done = later(apply::doClick);
        if (args.length > 0) {
            answer(args);
        }
        await(done);
    }

    @Test
    void intArrayIsSummed() throws Exception
    {
        StreamFrame streamFrame = startStream(1, false);
        assertEquals("java.util.stream.IntStream", head(streamFrame));
        apply(streamFrame, "boxed()");
        assertEquals("java.util.stream.Stream<java.lang.Integer>", head(streamFrame));
        apply(streamFrame, "<R,A> R collect(Collector<? super P_OUT, A, R>)",
                "java.util.stream.Collectors.summingInt(x -> x)");
        assertEquals("6", streamFrame.getSObject().getDObject().getPrimitiveValueString());
    }

    /** Inspect the stream's last step and read the inspector's rows. */
    static List<Object> inspect(StreamFrame streamFrame) throws Exception
    {
        await(later(() -> click(streamFrame, "Inspect")));
        javax.swing.ListModel<?> rows = all(waitFor(ObjectInspector.class), JList.class).get(0).getModel();
        List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getSize(); i++) {
            shown.add(rows.getElementAt(i));
        }
        return shown;
    }

    @Test
    void mapToAPrimitiveStreamsItsBoxedType() throws Exception
    {
        StreamFrame streamFrame = startStream(0, true);
        apply(streamFrame, "Stream<R> map(Function)", "s -> s.length()");
        assertEquals("java.util.stream.Stream<java.lang.Integer>", head(streamFrame));
        assertEquals(List.of("[0] = 3", "[1] = 3", "[2] = 9", "[3] = 4"), inspect(streamFrame));
    }

    @Test
    void inspectAfterCountShowsTheCount() throws Exception
    {
        StreamFrame streamFrame = startStream(1, false);
        apply(streamFrame, "filter(IntPredicate)", "i -> i > 1");
        apply(streamFrame, "long count()");
        List<Object> shown = inspect(streamFrame);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).toString().endsWith(" = 2"), shown.toString());
    }

    @Test
    void deleteUndoesAStepAndInspectGetAndCloseWork() throws Exception
    {
        StreamFrame streamFrame = startStream(0, true);
        apply(streamFrame, "filter(Predicate)", "x -> x.length() > 3");
        await(later(() -> click(streamFrame, "Inspect")));
        ObjectInspector elements = waitFor(ObjectInspector.class);
        javax.swing.ListModel<?> rows = all(elements, JList.class).get(0).getModel();
        assertEquals(List.of("[0] = \"christine\"", "[1] = \"dave\""), List.of(rows.getElementAt(0), rows.getElementAt(1)));

        AbstractButton delete = all(streamFrame, AbstractButton.class).stream().filter(b -> b.getIcon() != null)
                .findFirst().get();
        await(later(delete::doClick));
        apply(streamFrame, "Object[] toArray()");
        assertEquals(4, java.lang.reflect.Array.getLength(
                ((valritor.debugger.LocalObject) streamFrame.getSObject().getDObject()).getValue()));
        int before = frame.getObjectBench().getObjects().size();
        await(later(() -> click(streamFrame, "Get")));
        assertEquals(before + 1, frame.getObjectBench().getObjects().size());
        await(later(() -> click(streamFrame, "Close")));
        assertEquals(false, StreamsData.IsStream);
        assertEquals(false, streamFrame.isVisible());
    }

    @Test
    void parametrFrameWritesLambdasAndStaticCalls() throws Exception
    {
        StreamFrame streamFrame = startStream(0, true);
        JComboBox<?> row = all(streamFrame, JComboBox.class).get(0);
        onEdt(() -> row.setSelectedItem("filter(Predicate)"));
        java.util.concurrent.CountDownLatch applied = later(() -> click(streamFrame, "APPLY"));
        MethodCallDialog call = waitFor(MethodCallDialog.class);
        await(later(() -> ((AbstractButton) find(call, "build0")).doClick()));
        ParametrFrame lambda = waitFor(ParametrFrame.class);
        javax.swing.JTextArea text = all(lambda, javax.swing.JTextArea.class).get(0);
        List<AbstractButton> choose = all(lambda, AbstractButton.class).stream()
                .filter(b -> "choose".equals(b.getText())).collect(java.util.stream.Collectors.toList());
        onEdt(() -> {
            click(lambda, "create");
            all(lambda, JComboBox.class).get(0).setSelectedItem("isEmpty()");
            choose.get(0).doClick();
        });
        assertEquals("(java.lang.String x)->x.isEmpty()", text.getText());
        onEdt(() -> click(lambda, "Apply"));
        assertEquals("(java.lang.String x)->x.isEmpty()", ((JComboBox<?>) find(call, "arg0")).getSelectedItem());

        await(later(() -> ((AbstractButton) find(call, "build0")).doClick()));
        ParametrFrame statics = waitFor(ParametrFrame.class);
        await(later(() -> all(statics, AbstractButton.class).stream().filter(b -> "choose".equals(b.getText()))
                .skip(1).findFirst().get().doClick()));
        valritor.debugmgr.LibraryCallDialog library = frame.getLibraryCallDialog();
        onEdt(() -> {
            JTextField className = (JTextField) find(library, "class");
            className.setText("Math");
            className.postActionEvent();
            JList<?> members = (JList<?>) find(library, "members");
            for (int i = 0; i < members.getModel().getSize(); i++) {
                if (members.getModel().getElementAt(i).equals("int abs(int)")) {
                    members.setSelectedIndex(i);
                }
            }
            ((AbstractButton) find(library, "call")).doClick();
        });
        assertEquals("abs(int)", all(statics, javax.swing.JTextArea.class).get(0).getText());
        onEdt(() -> click(statics, "Close"));

        await(later(() -> ((AbstractButton) find(call, "ok")).doClick()));
        await(applied);
        apply(streamFrame, "long count()");
        assertEquals("0", streamFrame.getSObject().getDObject().getPrimitiveValueString());

        ParametrFrame ints = new ParametrFrame(call, frame, new JComboBox<>(),
                valritor.debugger.gentype.JavaPrimitiveType.forName("int"));
        List<AbstractButton> chooseNothing = all(ints, AbstractButton.class).stream()
                .filter(b -> "choose".equals(b.getText())).collect(java.util.stream.Collectors.toList());
        chooseNothing.get(0).doClick();
        chooseNothing.get(3).doClick();
        ints.createLambda();
        assertEquals("i->", all(ints, javax.swing.JTextArea.class).get(0).getText());
    }
}
