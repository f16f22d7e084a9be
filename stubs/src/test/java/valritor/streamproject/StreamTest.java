package valritor.streamproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import valritor.debugmgr.inspector.ObjectInspector;
import valritor.debugmgr.objectbench.ObjectWrapper;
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

    @Test
    void listIsFilteredMappedAndCounted() throws Exception
    {
        Files.writeString(dir.resolve("Basket.java"), BASKET);
        PkgMgrFrame frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
        ClassTarget basket = frame.getPackage().getClassTargets().get(0);
        await(SwingHelp.popupItem(frame, basket, "", "new Basket()"));
        answer();
        ObjectWrapper wrapper = frame.getObjectBench().getObject("basket1");
        ObjectInspector inspector = frame.getProject().getInspectorInstance(wrapper.getObject(), "basket1",
                frame.getPackage(), new ObjectInspectInvokerRecord("basket1"), frame);
        onEdt(() -> all(inspector, JList.class).get(0).setSelectedIndex(0));
        await(later(() -> click(inspector, "Stream")));
        StreamCreator creator = waitFor(StreamCreator.class);
        onEdt(() -> all(creator, JComboBox.class).get(0).setSelectedIndex(0));
        await(later(() -> click(creator, "create")));
        StreamFrame streamFrame = waitFor(StreamFrame.class);
        System.out.println("HEAD " + all(streamFrame, JLabel.class).get(0).getText());
        apply(streamFrame, "filter(Predicate)", "x -> x.length() > 3");
        System.out.println("HEAD " + all(streamFrame, JLabel.class).get(0).getText() + " MSG " + frame.getMessages());
        apply(streamFrame, "map(Function)", "x -> x.toUpperCase()");
        System.out.println("HEAD " + all(streamFrame, JLabel.class).get(0).getText() + " MSG " + frame.getMessages());
        apply(streamFrame, "long count()");
        System.out.println("HEAD " + all(streamFrame, JLabel.class).get(0).getText() + " MSG " + frame.getMessages());
        System.out.println("VALUE " + streamFrame.getSObject().getDObject().getPrimitiveValueString());
        System.out.println("BODY " + streamFrame.getSObject().generateMethodsBody());
    }

    /** Choose the method in the open row of the frame, or in its terminal row, apply it, and give the arguments. */
    static void apply(StreamFrame streamFrame, String method, String... args) throws Exception
    {
        List<JComboBox> combos = all(streamFrame, JComboBox.class);
        System.out.println("COMBOS " + combos.size());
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
}
