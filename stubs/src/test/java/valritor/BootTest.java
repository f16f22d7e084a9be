package valritor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.pkgmgr.PkgMgrFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest
{
    @TempDir
    Path dir;

    private void write(String name, String text) throws IOException
    {
        Files.writeString(dir.resolve(name), text);
    }

    @Test
    void startListsTheClassesAndCompileMakesTheirClassFiles() throws IOException
    {
        write("A.java", "public class A { public int one() { return 1; } }");
        write("B.java", "public class B { A a = new A(); }");
        PkgMgrFrame frame = Boot.open(dir.toFile());

        assertEquals(2, frame.getPackage().getClassTargets().size());
        assertTrue(frame.getObjectBench().getObjects().isEmpty());
        assertTrue(frame.getPackage().compile());
        assertTrue(new File(frame.getProject().getClassDir(), "A.class").isFile());
        assertTrue(new File(frame.getProject().getClassDir(), "B.class").isFile());
        assertTrue(frame.getMessages().contains("no syntax errors"));
        assertEquals("A", frame.getPackage().loadClass("A").getName());
        frame.dispose();
    }

    @Test
    void compileErrorIsShownInTheFrame() throws IOException
    {
        write("Bad.java", "public class Bad { int x = ; }");
        PkgMgrFrame frame = Boot.open(dir.toFile());

        assertFalse(frame.getPackage().compile());
        assertTrue(frame.getMessages().startsWith("Bad.java:1: "), frame.getMessages());
        assertEquals(null, frame.getPackage().loadClass("Bad"));
        frame.dispose();
    }
}
