package valritor.pkgmgr.target.role;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valritor.SwingHelp.all;
import static valritor.SwingHelp.await;
import static valritor.SwingHelp.click;
import static valritor.SwingHelp.disposeAll;
import static valritor.SwingHelp.fields;
import static valritor.SwingHelp.later;
import static valritor.SwingHelp.onEdt;
import static valritor.SwingHelp.waitFor;
import static valritor.SwingHelp.waitForQuestion;

import valritor.Boot;
import valritor.SwingHelp;
import valritor.debugmgr.AccessorMethodDeclarationDialog;
import valritor.debugmgr.AttributeDeclarationDialog;
import valritor.debugmgr.MethodDeclarationDialog;
import valritor.debugmgr.ParameterPanel;
import valritor.debugmgr.RemoveClassMemberDialog;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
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

class MembersTest
{
    @AfterEach
    void closeWindows()
    {
        disposeAll();
    }

    static final String SHOP = String.join("\n",
            "public class Shop {",
            "    //== CLASS CONSTANTS ==",
            "",
            "    //== INSTANCE VARIABLES ==",
            "    private int stock;",
            "",
            "    //== INSTANCE CONSTRUCTORS ==",
            "    public Shop(int stock) {",
            "        this.stock = stock;",
            "    }",
            "",
            "    //== INSTANCE GETTERS AND SETTERS ==",
            "",
            "    //== INSTANCE REMAINING NON PRIVATE METHODS ==",
            "    public int sell(int n) {",
            "        int left = stock - n;",
            "        stock = left;",
            "        return left;",
            "    }",
            "}",
            "");
    static final String PLAIN = String.join("\n",
            "public class Plain {",
            "    private String name;",
            "",
            "    public String getName() {",
            "        return name;",
            "    }",
            "}",
            "");

    @TempDir
    Path dir;
    PkgMgrFrame frame;

    @BeforeEach
    void openAndCompile() throws IOException
    {
        Files.writeString(dir.resolve("Shop.java"), SHOP);
        Files.writeString(dir.resolve("Plain.java"), PLAIN);
        Files.writeString(dir.resolve("Priced.java"), "public interface Priced {\n    int price();\n}\n");
        frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
    }

    String source(String name) throws IOException
    {
        return Files.readString(dir.resolve(name + ".java"));
    }

    CountDownLatch popupItem(String className, String submenu, String text)
    {
        return SwingHelp.popupItem(frame, frame.getPackage().getClassTargetByQualifiedName(className), submenu, text);
    }

    static void choose(JComboBox<?> combo, String item)
    {
        combo.getEditor().setItem(item);
        combo.setSelectedItem(item);
    }

    /** Declare one attribute in the showing attribute dialog. */
    static void declareAttribute(String type, String name, String value) throws Exception
    {
        declareAttribute(type, name, value, false);
    }

    static void declareAttribute(String type, String name, String value, boolean isFinal) throws Exception
    {
        AttributeDeclarationDialog dialog = waitFor(AttributeDeclarationDialog.class);
        onEdt(() -> {
            all(dialog, java.awt.Checkbox.class).get(0).setState(isFinal);
            List<JComboBox> combos = all(dialog, JComboBox.class);
            choose(combos.get(combos.size() - 1), type);
            fields(dialog).get(0).setText(name);
            fields(dialog).get(1).setText(value);
            later(() -> click(dialog, "OK"));
        });
    }

    @Test
    void attributesGoToTheirSectionOrToTheBodyEnd() throws Exception
    {
        CountDownLatch done = popupItem("Shop", "Add member", "Add instance attribute...");
        declareAttribute("String", "owner", "\"Bob\"");
        await(done);
        assertEquals(SHOP.replace("    //== INSTANCE VARIABLES ==\n", "    //== INSTANCE VARIABLES ==\n    private String owner;\n"),
                source("Shop"));

        done = popupItem("Plain", "Add member", "Add class attribute...");
        declareAttribute("int", "count", "3");
        await(done);
        assertEquals(PLAIN.replace("    }\n}", "    }\n    private static int count = 3;\n}"), source("Plain"));
        assertEquals("Compiled - no syntax errors.", frame.getMessages());

        done = popupItem("Shop", "Add member", "Add class attribute...");
        declareAttribute("int", "MAX", "10", true);
        await(done);
        assertTrue(source("Shop").startsWith("public class Shop {\n    //== CLASS CONSTANTS ==\n    private static final int MAX = 10;\n\n"),
                source("Shop"));

        done = popupItem("Shop", "Add member", "Add instance attribute...");
        declareAttribute("long", "stock", "0");
        JOptionPane question = waitForQuestion();
        assertEquals("The attribute stock exists already. Replace it?", question.getMessage());
        onEdt(() -> question.setValue(JOptionPane.YES_OPTION));
        await(done);
        assertTrue(source("Shop").contains("    private String owner;\n    private long stock;\n\n"), source("Shop"));
    }

    /** Wait for a message box, and close it. */
    static String message() throws Exception
    {
        JOptionPane pane = waitForQuestion();
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(pane.getMessage());
    }

    @Test
    void rowsOfOneDialogGoEachToItsOwnSection() throws Exception
    {
        Files.writeString(dir.resolve("Shop.java"),
                SHOP.replace("\n    //== INSTANCE VARIABLES ==", "\n    //== CLASS VARIABLES ==\n\n    //== INSTANCE VARIABLES =="));
        frame.getPackage().compile();
        CountDownLatch done = popupItem("Shop", "Add member", "Add class attribute...");
        AttributeDeclarationDialog dialog = waitFor(AttributeDeclarationDialog.class);
        onEdt(() -> click(dialog, "+"));
        onEdt(() -> {
            List<ParameterPanel> rows = all(dialog, ParameterPanel.class);
            String[][] values = { { "int", "MAX", "10" }, { "long", "sales", "0" } };
            for (int i = 0; i < 2; i++) {
                all(rows.get(i), java.awt.Checkbox.class).get(0).setState(i == 0);
                List<JComboBox> combos = all(rows.get(i), JComboBox.class);
                choose(combos.get(combos.size() - 1), values[i][0]);
                fields(rows.get(i)).get(0).setText(values[i][1]);
                fields(rows.get(i)).get(1).setText(values[i][2]);
            }
        });
        await(later(() -> click(dialog, "OK")));
        await(done);
        assertTrue(source("Shop").startsWith("public class Shop {\n    //== CLASS CONSTANTS ==\n    private static final int MAX = 10;\n\n"
                + "    //== CLASS VARIABLES ==\n    private static long sales = 0;\n\n    //== INSTANCE VARIABLES ==\n"), source("Shop"));
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
    }

    @Test
    void accessorsAreWrittenOnceAndNeedAFieldAndAKind() throws Exception
    {
        CountDownLatch done = popupItem("Shop", "Add member", "Add instance accessor methods...");
        AccessorMethodDeclarationDialog dialog = waitFor(AccessorMethodDeclarationDialog.class);
        CountDownLatch ok = later(() -> click(dialog, "OK"));
        assertEquals("Choose at least one field.", message());
        await(ok);

        JList<?> list = all(dialog, JList.class).get(0);
        onEdt(() -> {
            java.awt.Rectangle cell = list.getCellBounds(0, 0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
        });
        ok = later(() -> click(dialog, "OK"));
        assertEquals("Choose a getter, a setter or both.", message());
        await(ok);

        onEdt(() -> {
            all(dialog, JCheckBox.class).stream().filter(b -> b.getText().equals("Getter")).findFirst().get().setSelected(true);
            click(dialog, "OK");
        });
        await(done);
        String withGetter = SHOP.replace("    //== INSTANCE GETTERS AND SETTERS ==\n",
                "    //== INSTANCE GETTERS AND SETTERS ==\n\n    public int getStock()\n    {\n        return stock;\n    }\n\n");
        assertEquals(withGetter, source("Shop"));
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
    }

    @Test
    void removedMemberLeavesTheRestAsItWas() throws Exception
    {
        CountDownLatch cancelled = popupItem("Shop", "Remove member", "Remove instance method...");
        RemoveClassMemberDialog shown = waitFor(RemoveClassMemberDialog.class);
        onEdt(() -> click(shown, "Cancel"));
        await(cancelled);
        assertEquals(SHOP, source("Shop"));

        CountDownLatch done = popupItem("Shop", "Remove member", "Remove instance method...");
        RemoveClassMemberDialog dialog = waitFor(RemoveClassMemberDialog.class);
        onEdt(() -> click(dialog, "OK"));
        await(done);
        String sell = "    public int sell(int n) {\n        int left = stock - n;\n        stock = left;\n        return left;\n    }";
        assertEquals(SHOP.replace(sell, ""), source("Shop"));
        assertEquals("Compiled - no syntax errors.", frame.getMessages());
    }

    @Test
    void interfaceTakesMethodDeclarations() throws Exception
    {
        CountDownLatch done = popupItem("Priced", "Add member", "Add method declaration...");
        MethodDeclarationDialog dialog = waitFor(MethodDeclarationDialog.class);
        onEdt(() -> {
            List<JComboBox> combos = all(dialog, JComboBox.class);
            click(dialog, "-");
            choose(combos.get(1), "int");
            fields(dialog).get(0).setText("discount");
            click(dialog, "OK");
        });
        await(done);
        assertEquals("public interface Priced {\n    int price();\n\n    public int discount();\n\n}\n", source("Priced"));
        assertEquals("Compiled - no syntax errors.", frame.getMessages());

        ClassTarget priced = frame.getPackage().getClassTargetByQualifiedName("Priced");
        JPopupMenu popup = frame.getPackage().getEditor().createPopup(priced);
        List<String> removeItems = new java.util.ArrayList<>();
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenu && ((JMenu) c).getText().equals("Remove member")) {
                for (Component i : ((JMenu) c).getMenuComponents()) {
                    removeItems.add(((JMenuItem) i).getText());
                }
            }
        }
        assertEquals(List.of("Remove method declaration...", "Remove constant attribute..."), removeItems);
    }
}
