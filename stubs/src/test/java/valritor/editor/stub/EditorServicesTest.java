package valritor.editor.stub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valritor.SwingHelp.find;
import static valritor.SwingHelp.onEdt;

import valritor.Boot;
import valritor.debugmgr.MethodCallDialog;
import valritor.debugger.LocalObject;
import valritor.editor.BlueJColorManager;
import valritor.editor.EditorManager;
import valritor.editor.IDocumentChangedEvent;
import valritor.editor.IDocumentParser;
import valritor.editor.IParsedNode;
import valritor.editor.IParsedNodeWithPosition;
import valritor.editor.IToken;
import valritor.editor.NodeType;
import valritor.editor.TokenType;
import valritor.parser.AAssistContent;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.testmgr.record.CallInvokerRecord;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorServicesTest
{
    static final String SOURCE = String.join("\n",
            "public class Loop {",
            "    // count up",
            "    int total;",
            "    int sum(int n) {",
            "        for (int i = 0; i < n; i++) {",
            "            if (i > 2) { total += i; }",
            "        }",
            "        return total;",
            "    }",
            "}",
            "");

    @TempDir
    Path dir;

    private static StubSyntaxDocument document(String text) throws Exception
    {
        StubSyntaxDocument doc = (StubSyntaxDocument) EditorManager.getEditorInstance().createEmptyDocumentWithParser();
        doc.insertString(0, text, null);
        return doc;
    }

    /** The nodes below the node, depth first, as "TYPE name@position+size", inner ones marked. */
    private static void nodes(IParsedNodeWithPosition nap, List<String> out)
    {
        for (var it = nap.getChildren(nap.getPosition()); it.hasNext();) {
            IParsedNodeWithPosition child = it.next();
            IParsedNode node = child.getNode();
            out.add(node.getNodeType() + (node.isInner() ? " inner" : "") + " " + node.getName() + "@"
                    + child.getPosition() + "+" + child.getSize());
            nodes(child, out);
        }
    }

    private static List<String> nodes(IDocumentParser parser)
    {
        List<String> out = new ArrayList<>();
        nodes(parser.getRootNodeWithPosition(), out);
        return out;
    }

    /** Hear the change events of the document, which carry the parser's node changes. */
    private static void onChange(StubSyntaxDocument doc, java.util.function.Consumer<DocumentEvent> hear)
    {
        doc.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                hear.accept(e);
            }
        });
    }

    @Test
    void parserFollowsTheTextThroughEdits() throws Exception
    {
        StubSyntaxDocument doc = document(SOURCE);
        IDocumentParser parser = doc.getDocumentParser();
        List<String> before = nodes(parser);
        int method = SOURCE.indexOf("int sum");
        int loop = SOURCE.indexOf("for");
        assertEquals(SOURCE.length(), parser.getRootNodeWithPosition().getSize());
        assertTrue(before.contains("METHODDEF sum@" + method + "+" + (SOURCE.indexOf("    }\n}") + 5 - method)), before.toString());
        assertTrue(before.contains("ITERATION for@" + loop + "+" + (SOURCE.indexOf("        }\n        return") + 9 - loop)));
        assertTrue(before.contains("COMMENT @" + SOURCE.indexOf("// count") + "+11"), before.toString());

        List<IDocumentChangedEvent> changes = new ArrayList<>();
        onChange(doc, e -> changes.add((IDocumentChangedEvent) e));
        doc.insertString(method, "int zero;\n    ", null);
        assertTrue(nodes(parser).contains("METHODDEF sum@" + (method + 14) + "+" + (SOURCE.indexOf("    }\n}") + 5 - method)));
        assertTrue(changes.get(0).getChangedNodes().size() > 0);
        assertTrue(changes.get(1).getRemovedNodes().size() > 0);
        doc.remove(method, 14);
        assertEquals(before, nodes(parser));

        List<String> scopes = parser.getScopeStackAfter(0, SOURCE.indexOf("total +=")).stream()
                .map(n -> n.getNode().getNodeType() + (n.getNode().isInner() ? " inner" : "")).collect(Collectors.toList());
        assertEquals(List.of("NONE", "TYPEDEF", "TYPEDEF inner", "METHODDEF", "METHODDEF inner", "ITERATION", "SELECTION"),
                scopes);
    }

    @Test
    void documentStartingWithACommentAnswersThroughEdits() throws Exception
    {
        StubSyntaxDocument doc = document("/** doc */\nclass A {\n    int x;\n}\n");
        IDocumentParser parser = doc.getDocumentParser();
        List<String> pastTheEnd = new ArrayList<>();
        onChange(doc, e -> {
            for (String node : nodes(parser)) {
                String[] span = node.substring(node.lastIndexOf('@') + 1).split("\\+");
                if (Integer.parseInt(span[0]) + Integer.parseInt(span[1]) > doc.getLength()) {
                    pastTheEnd.add(node);
                }
            }
        });
        doc.remove(10, 4);
        assertEquals(List.of(), pastTheEnd);
        doc.insertString(doc.getLength(), "// end\n", null);
        assertEquals(TokenType.COMMENT2, doc.getTokensForLine(0).getTokenType());
        assertTrue(nodes(parser).contains("COMMENT @0+10"), nodes(parser).toString());
    }

    @Test
    void tokensOfALineFollowItsText() throws Exception
    {
        StubSyntaxDocument doc = document(SOURCE);
        List<String> tokens = new ArrayList<>();
        String line = SOURCE.split("\n")[4] + "\n";
        int offset = 0;
        for (IToken t = doc.getTokensForLine(4); t.getTokenType() != TokenType.END; t = t.getNextToken()) {
            if (t.getTokenType() != TokenType.NULL) {
                tokens.add(t.getTokenType() + ":" + line.substring(offset, offset + t.getLenght()));
            }
            offset += t.getLenght();
        }
        assertEquals(line.length(), offset);
        assertEquals(List.of("KEYWORD1:for", "PRIMITIVE:int", "OPERATOR:=", "OPERATOR:<", "OPERATOR:+", "OPERATOR:+"),
                tokens);
        IToken comment = doc.getTokensForLine(1).getNextToken();
        assertEquals(TokenType.COMMENT1, comment.getTokenType());
    }

    @Test
    void stringExpressionCompletesWithStringMethods() throws Exception
    {
        StubSyntaxDocument doc = document("String s = \"ab\".len");
        var suggestions = doc.getDocumentParser().getExpressionType(doc, doc.getLength());
        assertEquals("java.lang.String", suggestions.getSuggestionTypeWithoutPrefix());
        List<String> names = Arrays.stream(suggestions.getPossibleCompletions(null, null)).map(AAssistContent::getName)
                .collect(Collectors.toList());
        assertEquals(List.of("length"), names);
    }

    @Test
    void scopeColoursFollowTheNodeKind() throws Exception
    {
        EditorManager.getEditorInstance().setHighlightStrength(20);
        StubSyntaxDocument doc = document(SOURCE);
        List<IParsedNodeWithPosition> stack = doc.getDocumentParser().getScopeStackAfter(0, SOURCE.indexOf("total +="));
        Color[] typedef = BlueJColorManager.colorsForNode(stack.get(1).getNode());
        Color[] inner = BlueJColorManager.colorsForNode(stack.get(2).getNode());
        Color[] method = BlueJColorManager.colorsForNode(stack.get(3).getNode());
        Color[] loop = BlueJColorManager.colorsForNode(stack.get(5).getNode());
        Color[] selection = BlueJColorManager.colorsForNode(stack.get(6).getNode());
        assertArrayEquals(new Color[] { BlueJColorManager.getGreenOuterBase(), BlueJColorManager.getGreenBase() }, typedef);
        assertArrayEquals(new Color[] { BlueJColorManager.getGreenInnerBase(), BlueJColorManager.getBackgroundColour() }, inner);
        assertArrayEquals(new Color[] { BlueJColorManager.getYellowOuterBase(), BlueJColorManager.getYellowBase() }, method);
        assertArrayEquals(new Color[] { BlueJColorManager.getPinkOuterBase(), BlueJColorManager.getPinkBase() }, loop);
        assertArrayEquals(new Color[] { BlueJColorManager.getBlueOuterBase(), BlueJColorManager.getBlueBase() }, selection);
        assertEquals(NodeType.SELECTION, stack.get(6).getNode().getNodeType());
        EditorManager.getEditorInstance().setHighlightStrength(0);
        assertEquals(BlueJColorManager.getBackgroundColour(), BlueJColorManager.colorsForNode(stack.get(3).getNode())[0]);
    }

    @Test
    void textEvalPaneShowsValuesAndErrors() throws Exception
    {
        PkgMgrFrame frame = Boot.open(dir.toFile());
        MethodCallDialog.putOnBench(frame, new LocalObject("word", null), "text1", new CallInvokerRecord("\"word\""));
        JEditorPane input = (JEditorPane) find(frame, "textEval");
        JTextArea result = (JTextArea) find(frame, "textEvalResult");
        List<String> shown = new ArrayList<>();
        for (String line : new String[] { "1 + 2", "\"ab\".length()", "text1.toUpperCase()", "nothing + 1" }) {
            onEdt(() -> {
                input.setText(line);
                input.setCaretPosition(0);
                input.getActionMap().get("evaluate").actionPerformed(null);
                shown.add(result.getText());
            });
        }
        assertEquals(List.of("3   (int)", "2   (int)", "\"WORD\"   (String)"), shown.subList(0, 3));
        assertTrue(shown.get(3).startsWith("Error: cannot find symbol"), shown.get(3));
        frame.dispose();
    }
}
