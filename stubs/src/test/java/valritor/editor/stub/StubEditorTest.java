package valritor.editor.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.Boot;
import valritor.editor.EditorManager;
import valritor.editor.IEditorView;
import valritor.pkgmgr.PkgMgrFrame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StubEditorTest
{
    @TempDir
    Path dir;

    @Test
    void classEditorReplacesSelectionsAndSaves() throws IOException
    {
        Files.writeString(dir.resolve("A.java"), "public class A {\n    int x;\n}\n");
        PkgMgrFrame frame = Boot.open(dir.toFile());
        assertTrue(EditorManager.getEditorInstance() instanceof StubEditor);

        IEditorView ed = frame.getPackage().getClassTargets().get(0).getEditor();
        ed.setSelection(2, 5, 2, 11);
        ed.insertText("long y;", false);
        ed.setSelection(3, 0, 0);
        ed.insertText("    int z;\n", false);
        ed.save();

        assertEquals("public class A {\n    long y;\n    int z;\n}\n", Files.readString(dir.resolve("A.java")));
        assertTrue(frame.getPackage().compile());
        frame.dispose();
    }
}
