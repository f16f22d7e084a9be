package valritor.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.Boot;
import valritor.pkgmgr.PkgMgrFrame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentAwareParserTest
{
    @TempDir
    Path dir;

    private ContentAwareParser parse(String name, String source) throws IOException
    {
        Files.writeString(dir.resolve(name + ".java"), source);
        PkgMgrFrame frame = Boot.open(dir.toFile());
        frame.getPackage().compile();
        return new ContentAwareParser(frame.getPackage().getClassTargetByQualifiedName(name));
    }

    @Test
    void methodsAreFoundBySignatureWhateverTheWhiteSpace() throws IOException
    {
        ContentAwareParser cap = parse("Shop", String.join("\n",
                "import java.util.List;",
                "public class Shop {",
                "    public Shop(String name, int[] codes) { }",
                "    public int sell(int n, List<String> items) {",
                "        return n;",
                "    }",
                "}", ""));
        assertTrue(cap.isMethodDefined("sell(int,java.util.List)"));
        assertTrue(cap.isMethodDefined("sell( int , java.util.List )"));
        assertTrue(cap.isMethodDefined("Shop(java.lang.String, int[])"));
        assertFalse(cap.isMethodDefined("sell(int)"));
        SourceSpan span = cap.getMethodSpan("sell(int, java.util.List)");
        assertEquals(4, span.getStartLine());
        assertEquals(5, span.getStartColumn());
        assertEquals(6, span.getEndLine());
        assertEquals(6, span.getEndColumn());
        SourceSpan body = cap.getMethodBodySpan("sell(int, java.util.List)");
        assertEquals(4, body.getStartLine());
        assertEquals(48, body.getStartColumn());
    }

    @Test
    void fieldsAreFoundIgnoringCaseButNotAmongLocals() throws IOException
    {
        ContentAwareParser cap = parse("Shop", String.join("\n",
                "public class Shop {",
                "    private int stock = 3;",
                "    public int sell(int n) {",
                "        int left = stock - n;",
                "        return left;",
                "    }",
                "}", ""));
        assertTrue(cap.isFieldDefined("STOCK"));
        assertFalse(cap.isFieldDefined("left"));
        SourceSpan span = cap.getFieldSpan("stock");
        assertEquals(2, span.getStartLine());
        assertEquals(5, span.getStartColumn());
        assertEquals(27, span.getEndColumn());
    }

    @Test
    void sectionsAreMarkedOrFallBackToTheBodyEnd() throws IOException
    {
        ContentAwareParser cap = parse("Shop", String.join("\n",
                "public class Shop {",
                "    //== INSTANCE VARIABLES ==",
                "    private int stock;",
                "",
                "    // == class constants ==",
                "    public int sell() { return 1; }",
                "}", ""));
        SourceLocation variables = cap.getInstanceVariablesInsertLocation();
        assertEquals(2, variables.getLine());
        assertEquals("    //== INSTANCE VARIABLES ==".length() + 2, variables.getColumn());
        assertEquals(5, cap.getClassConstantInsertLocation().getLine());
        SourceLocation methods = cap.getInstanceRemainingNonPrivateMethodsInsertLocation();
        assertEquals(6, methods.getLine());
        assertEquals("    public int sell() { return 1; }".length() + 2, methods.getColumn());
    }

    @Test
    void singleTypeImportComesBeforeWildcardImport() throws IOException
    {
        ContentAwareParser cap = parse("Shop", String.join("\n",
                "import java.awt.List;",
                "import java.util.*;",
                "public class Shop {",
                "}", ""));
        assertEquals("java.awt.List", cap.findImportedClass("List").getName());
        assertEquals("java.util.Map", cap.findImportedClass("Map").getName());
        assertNull(cap.findImportedClass("Nothing"));
    }
}
