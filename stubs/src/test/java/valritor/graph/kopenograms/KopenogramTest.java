package valritor.graph.kopenograms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.Boot;
import valritor.KopenogramUtils;
import valritor.pkgmgr.KopenogramWindow;
import valritor.pkgmgr.PkgMgrFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KopenogramTest
{
    private static final String FLOW = String.join("\n",
            "public class Flow {",
            "    static int total;",
            "    static { total = 1; }",
            "    { total++; }",
            "    public int loops(int n) {",
            "        int s = 0;",
            "        for (int i = 0; i < n; i++) { s += i; }",
            "        while (s > 100) { s -= 10; }",
            "        do { s++; } while (s < 5);",
            "        outer:",
            "        for (int i = 0; i < n; i++) {",
            "            for (int j = 0; j < n; j++) {",
            "                if (j == 2) continue outer;",
            "                if (i == 3) break outer;",
            "            }",
            "        }",
            "        return s;",
            "    }",
            "    public String choose(int k) {",
            "        if (k < 0) { return \"neg\"; } else if (k == 0) { return \"zero\"; } else { k--; }",
            "        switch (k) {",
            "            case 1: k = 10; break;",
            "            case 2: k = 20;",
            "            default: k = 30;",
            "        }",
            "        try {",
            "            if (k > 25) throw new IllegalStateException(\"big\");",
            "        } catch (IllegalStateException e) {",
            "            k = 0;",
            "        } finally {",
            "            total++;",
            "        }",
            "        return \"k\" + k;",
            "    }",
            "}");

    @TempDir
    Path dir;

    @Test
    void compileBuildsTheDiagramsAndThePopupShowsThem() throws IOException
    {
        Files.writeString(dir.resolve("Flow.java"), FLOW);
        PkgMgrFrame frame = Boot.open(dir.toFile());
        assertTrue(frame.getPackage().compile());

        List<MethodElement> methods = KopenogramStock.getMethodSet("Flow");
        assertEquals(List.of("static", "", "public int loops(int n)", "public String choose(int k)"),
                methods.stream().map(MethodElement::getTitle).collect(Collectors.toList()));
        for (MethodElement method : methods) {
            Dimension d = method.getDimension();
            BufferedImage image = new BufferedImage(d.width + 1, d.height + 1, BufferedImage.TYPE_INT_RGB);
            method.paint(image.createGraphics());
            assertTrue(d.width > 0 && d.height > 0);
        }

        JPopupMenu popup = frame.getPackage().getEditor().createPopup(frame.getPackage().getClassTargets().get(0));
        JMenuItem item = null;
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && "Kopenogram".equals(((JMenuItem) c).getText())) {
                item = (JMenuItem) c;
            }
        }
        assertNotNull(item);
        assertTrue(item.isEnabled());
        item.doClick();
        boolean shown = false;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof KopenogramWindow && f.isVisible()) {
                shown = true;
                f.dispose();
            }
        }
        assertTrue(shown);
        frame.dispose();
    }

    private static String tree(AKopenogramElement element)
    {
        String children = element.getSubelements().stream().map(KopenogramTest::tree)
                .collect(Collectors.joining(", "));
        String name = element.getClass().getSimpleName().replace("Element", "");
        return children.isEmpty() ? name : name + "(" + children + ")";
    }

    @Test
    void elementsNestAsTheCodeDoes() throws IOException
    {
        Files.writeString(dir.resolve("Flow.java"), FLOW);
        Boot.open(dir.toFile()).getPackage().compile();

        List<MethodElement> methods = KopenogramStock.getMethodSet("Flow");
        assertEquals("Method(Action)", tree(methods.get(0)));
        assertEquals("Method(Action, For(Action), While(Action), DoWhile(Action), For(For(If, If)), Return)",
                tree(methods.get(2)));
        assertEquals("Method(If, Switch, Try, Return)", tree(methods.get(3)));
        assertEquals("for(int i = 0; i < n; i++)", methods.get(2).getSubelements().get(1).getTitle());
    }

    @Test
    void nestedClassesInitializersAndLoopTitlesAreRead() throws IOException
    {
        Files.writeString(dir.resolve("Nest.java"), String.join("\n",
                "public class Nest {",
                "    int n;",
                "    { if (n == 0) n = 1; }",
                "    class Inner { void in() { n++; } }",
                "    void after(boolean b) {",
                "        if (b) { new Runnable() { public void run() { n++; } }.run(); } else { n--; }",
                "        after(false);",
                "        for (int i = 0; i < 3; ) { i++; }",
                "        for (int i = 0; ; i++) { break; }",
                "    }",
                "}"));
        assertTrue(Boot.open(dir.toFile()).getPackage().compile());

        List<MethodElement> methods = KopenogramStock.getMethodSet("Nest");
        assertEquals(List.of("", "void after(boolean b)", "public void run()"),
                methods.stream().map(MethodElement::getTitle).collect(Collectors.toList()));
        assertEquals("void in()", KopenogramStock.getMethodSet("Inner").get(0).getTitle());
        List<AKopenogramElement> steps = methods.get(1).getSubelements();
        assertEquals(KopenogramUtils.getKopenogramColor(KopenogramUtils.METHOD_DARK_COLOR), steps.get(1).getHeadColor());
        assertEquals("for(int i = 0; i < 3; )", steps.get(2).getTitle());
        assertEquals("for(int i = 0; ; i++)", steps.get(3).getTitle());
        assertEquals("C:\\", new ActionElement("C:\\", null).getTitle());
    }
}
