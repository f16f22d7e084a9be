/*
 * Keeps the tree of parsed nodes for a whole Java text. A parse reads the document, walks javac's
 * syntax tree to lay class, method, field, loop and selection nodes over their stretches, with an
 * inner node over each braced body, then hangs comment nodes in the deepest node holding them.
 * Between parses, textInserted and textRemoved shift and resize nodes through edited, report each
 * change to a listener and ask for a full reparse. Colouring and the parse share one cached token
 * list.
 */
package valritor.parser.nodes;

import valritor.debugger.gentype.GenTypeClass;
import valritor.editor.IParsedCUNode;
import valritor.editor.ISyntaxDocument;
import valritor.editor.NodeType;
import valritor.editor.TokenType;
import valritor.parser.CodeSuggestions;
import valritor.parser.InfoParser;
import valritor.parser.NodeStructureChangedEvent;
import valritor.parser.Token;
import valritor.parser.entity.IEntityResolver;
import valritor.parser.entity.TypeEntity;
import valritor.parser.lexer.JavaLexer;
import valritor.parser.lexer.LocatableToken;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.DoWhileLoopTree;
import com.sun.source.tree.EnhancedForLoopTree;
import com.sun.source.tree.ForLoopTree;
import com.sun.source.tree.IfTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.SwitchTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.tree.WhileLoopTree;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreeScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The node of a whole compilation unit. Parsing it parses the whole text again with javac's
 * parser; an edit moves and resizes the nodes it touches and schedules that parse.
 */
public class ParsedCUNode extends AParsedNode implements IParsedCUNode
{
    private IEntityResolver resolver;
    private String lexedText;
    private List<String> lexedTokens;

    public ParsedCUNode()
    {
        super(null, NodeType.NONE, "", false);
    }

    public void setParentResolver(IEntityResolver resolver)
    {
        this.resolver = resolver;
    }

    /**
     * Text was inserted: the nodes around it grow, those after it move, and the text is to be
     * parsed again.
     */
    public void textInserted(Document document, int nodePos, int insPos, int length, INodeStructureListener listener)
    {
        int oldSize = getSize();
        setSize(oldSize + length);
        edited(this, nodePos, insPos, length, listener);
        // The root is reported after every child change edited made; the cast below needs an
        // ISyntaxDocument, and the reparse always spans the whole text.
        listener.nodeChangedLength(new NodeAndPosition<>(this, nodePos, getSize()), nodePos, oldSize);
        ((ISyntaxDocument) document).scheduleReparse(0, document.getLength());
    }

    /**
     * Text was removed: the nodes inside it go, those around it shrink, those after it move, and
     * the text is to be parsed again.
     */
    public void textRemoved(Document document, int nodePos, int delPos, int length, INodeStructureListener listener)
    {
        int oldSize = getSize();
        setSize(Math.max(0, oldSize - length));
        edited(this, nodePos, delPos, -length, listener);
        listener.nodeChangedLength(new NodeAndPosition<>(this, nodePos, getSize()), nodePos, oldSize);
        ((ISyntaxDocument) document).scheduleReparse(0, document.getLength());
    }

    /**
     * Adjusts one level of children at absolute positions and recurses where the edit reaches;
     * change is the inserted length, or minus the removed length, so a removal spans editPos to
     * editPos - change.
     */
    private static void edited(AParsedNode node, int nodePos, int editPos, int change, INodeStructureListener listener)
    {
        for (AParsedNode child : new ArrayList<>(node.children.getNodes())) {
            int start = nodePos + child.position;
            int end = start + child.size;
            // A removal covering a whole child drops it, and only that child is reported: deleting
            // 10 at 20 removes one from 22 to 28.
            if (change < 0 && start >= editPos && end <= editPos - change) {
                listener.nodeRemoved(new NodeAndPosition<>(child, start, child.size));
                child.remove();
            }
            else if (start >= editPos) {
                // The child starts at or after editPos, so an insertion at its very start moves it
                // rather than growing it.
                if (change < 0 && start < editPos - change) {
                    // The removal ends inside the node: its removed head goes, the rest stays.
                    int oldSize = child.size;
                    // Example: removing 10 at 20 from a child at 25 to 40 gives cut 5; its own
                    // children lose their first 5 characters, it shrinks from 15 to 10 and is
                    // reported at its new start 20.
                    int cut = editPos - change - start;
                    edited(child, start, start, -cut, listener);
                    child.size -= cut;
                    listener.nodeChangedLength(new NodeAndPosition<>(child, editPos, child.size), start, oldSize);
                }
                // A removal moves the child back only by the part lying before it: the child above
                // lands at 20, one at 35 moves the full 10 to 25.
                child.position += change < 0 ? Math.max(change, editPos - start) : change;
            }
            else if (end >= editPos) {
                int oldSize = child.size;
                // The edit starts inside the child or at its end, so an insertion there grows it,
                // and a removal takes only the part inside: a child from 10 to 30 losing 10 at 25
                // shrinks by 5.
                child.size = Math.max(0, child.size + (change < 0 ? Math.max(change, editPos - end) : change));
                // Children ending before editPos match no branch and stay as they are.
                edited(child, start, editPos, change, listener);
                listener.nodeChangedLength(new NodeAndPosition<>(child, start, child.size), start, oldSize);
            }
        }
    }

    /**
     * Parse the whole text again and mark it parsed.
     */
    @Override
    public void reparse(ISyntaxDocument document, int nodePos, int position, int maxParse,
            NodeStructureChangedEvent event)
    {
        // The whole text is parsed whatever stretch is asked for; nodePos, position and maxParse
        // go unused.
        String text = text(document);
        for (AParsedNode child : new ArrayList<>(children.getNodes())) {
            event.nodeRemoved(new NodeAndPosition<>(child, child.position, child.size));
        }
        children.clear();
        setSize(text.length());
        build(text);
        document.markSectionParsed(0, text.length());
    }

    private static String text(Document document)
    {
        try {
            return document.getText(0, document.getLength());
        }
        catch (BadLocationException ble) {
            throw new IllegalStateException(ble);
        }
    }

    private void build(String text)
    {
        InfoParser.ParsedText parsed = InfoParser.ParsedText.parse(text);
        CompilationUnitTree unit = parsed.unit();
        SourcePositions positions = parsed.positions();
        // The scanner's parameter is the node new nodes go under: each visit adds its node and
        // hands the result to super, so nested trees land beneath it.
        new TreeScanner<Void, AParsedNode>() {
            private int start(Tree tree)
            {
                return (int) positions.getStartPosition(unit, tree);
            }

            private int end(Tree tree)
            {
                return (int) positions.getEndPosition(unit, tree);
            }

            /** Add a node over the tree, and an inner node over its braces' inside when it has them. */
            private AParsedNode add(AParsedNode parent, Tree tree, NodeType type, String name, Tree body)
            {
                int start = start(tree);
                int end = end(tree);
                // A tree with no usable position adds nothing, and its subtrees go under the
                // enclosing node.
                if (start < 0 || end <= start) {
                    return parent;
                }
                AParsedNode node = place(parent, new ParsedNode(parent, type, name, false), start, end);
                String before = text.substring(0, start).stripTrailing();
                int comment = before.lastIndexOf("/*");
                node.setJavadoc(before.endsWith("*/") && comment >= 0 && before.startsWith("/**", comment));
                // The inner node spans the inside of the braces, from after the first '{' at or
                // past the body's start to the closing '}', one before the end position; "class A
                // { }" at the text's start gives 9 to 10.
                int open = body == null ? -1 : text.indexOf('{', start(body));
                int close = body == null ? -1 : end(body) - 1;
                if (open >= 0 && close > open) {
                    return place(node, new ParsedNode(node, type, name, true), open + 1, close);
                }
                // Without a body, as for loops, selections and methods with no body, children go
                // under the node itself.
                return node;
            }

            @Override
            public Void visitClass(ClassTree node, AParsedNode parent)
            {
                return super.visitClass(node, add(parent, node, NodeType.TYPEDEF, node.getSimpleName().toString(), node));
            }

            @Override
            public Void visitMethod(MethodTree node, AParsedNode parent)
            {
                return super.visitMethod(node, add(parent, node, NodeType.METHODDEF, node.getName().toString(), node.getBody()));
            }

            @Override
            public Void visitVariable(VariableTree node, AParsedNode parent)
            {
                // Only variables met directly in a type or its inner node, which also has type
                // TYPEDEF, become fields; method parameters sit under a method node and are
                // skipped.
                if (parent.getNodeType() == NodeType.TYPEDEF) {
                    add(parent, node, NodeType.FIELD, node.getName().toString(), null);
                }
                return super.visitVariable(node, parent);
            }

            @Override
            public Void visitForLoop(ForLoopTree node, AParsedNode parent)
            {
                return super.visitForLoop(node, add(parent, node, NodeType.ITERATION, "for", null));
            }

            @Override
            public Void visitEnhancedForLoop(EnhancedForLoopTree node, AParsedNode parent)
            {
                return super.visitEnhancedForLoop(node, add(parent, node, NodeType.ITERATION, "for", null));
            }

            @Override
            public Void visitWhileLoop(WhileLoopTree node, AParsedNode parent)
            {
                return super.visitWhileLoop(node, add(parent, node, NodeType.ITERATION, "while", null));
            }

            @Override
            public Void visitDoWhileLoop(DoWhileLoopTree node, AParsedNode parent)
            {
                return super.visitDoWhileLoop(node, add(parent, node, NodeType.ITERATION, "do", null));
            }

            @Override
            public Void visitIf(IfTree node, AParsedNode parent)
            {
                return super.visitIf(node, add(parent, node, NodeType.SELECTION, "if", null));
            }

            @Override
            public Void visitSwitch(SwitchTree node, AParsedNode parent)
            {
                return super.visitSwitch(node, add(parent, node, NodeType.SELECTION, "switch", null));
            }
        }.scan(unit, this);
        // Comments go in after the syntax nodes so each can find its deepest holder; offset is the
        // running start of each token.
        int offset = 0;
        for (String token : tokens(text)) {
            if (token.startsWith("//") || token.startsWith("/*")) {
                placeDeepest(this, 0, offset, offset + token.length());
            }
            offset += token.length();
        }
    }

    /**
     * @return the tokens of the text, lexed once for each text
     */
    private List<String> tokens(String text)
    {
        // The whole text is compared, so an unchanged document reuses the tokens from the last
        // parse or colouring call.
        if (!text.equals(lexedText)) {
            List<String> tokens = new ArrayList<>();
            JavaLexer lexer = new JavaLexer(text);
            for (LocatableToken token = lexer.nextToken(); token != null; token = lexer.nextToken()) {
                tokens.add(token.getText());
            }
            lexedText = text;
            lexedTokens = tokens;
        }
        return lexedTokens;
    }

    /** Place the node under the parent, at the absolute stretch given. */
    private AParsedNode place(AParsedNode parent, AParsedNode node, int start, int end)
    {
        // insertNode takes a position relative to the parent: a parent at 9 and a node at 14 give
        // 5.
        int parentStart = absolute(parent);
        parent.children.insertNode(node, start - parentStart, end - start);
        return node;
    }

    private int absolute(AParsedNode node)
    {
        int position = 0;
        for (AParsedNode n = node; n != this && n != null; n = n.getParent()) {
            position += n.position;
        }
        return position;
    }

    /** Place a comment node in the deepest node that holds it, unless it would overlap a node. */
    private static void placeDeepest(AParsedNode parent, int parentPos, int start, int end)
    {
        for (AParsedNode child : parent.children.getNodes()) {
            int childStart = parentPos + child.position;
            int childEnd = childStart + child.size;
            // A child holding the whole comment takes it deeper; a partial overlap drops the
            // comment; children apart from it are passed over, so a comment between nodes lands in
            // the parent in position order.
            if (childStart <= start && end <= childEnd) {
                placeDeepest(child, childStart, start, end);
                return;
            }
            if (start < childEnd && childStart < end) {
                return;
            }
        }
        parent.children.insertNode(new ParsedNode(parent, NodeType.COMMENT, "", false), start - parentPos, end - start);
    }

    /**
     * @return the tokens of the stretch, a chain ending with an END token
     */
    @Override
    public Token getMarkTokensFor(int startOffset, int endOffset, int nodePos, Document document)
    {
        String text = text(document);
        // A dummy head spares the loop a first-token case and is dropped on return; an empty range
        // returns the END token alone.
        Token first = new Token(0, TokenType.NULL);
        Token last = first;
        int offset = 0;
        for (String t : tokens(text)) {
            if (offset >= endOffset) {
                break;
            }
            // Tokens are clipped to the range and keep the type of their whole text: with "int" at
            // 0..3, " " at 3..4 and "x" at 4..5, the range 2..5 yields three tokens of length 1,
            // the first PRIMITIVE.
            int tokenEnd = Math.min(offset + t.length(), endOffset);
            int from = Math.max(offset, startOffset);
            if (tokenEnd > from) {
                Token token = new Token(tokenEnd - from, JavaLexer.typeOf(t));
                last.setNextToken(token);
                last = token;
            }
            offset += t.length();
        }
        last.setNextToken(new Token(0, TokenType.END));
        return first.getNextToken();
    }

    /**
     * The type of the expression before the dot that comes before the offset: a string or char
     * literal, a "new" of a class, or a name declared with its type in the text.
     *
     * @return the suggestions for the type, or null when it is not known
     */
    @Override
    public CodeSuggestions getExpressionType(int position, Document document)
    {
        String text = text(document).substring(0, position);
        // Splits at the last dot that only word characters follow up to the position: "s.len"
        // gives before "s" and prefix "len"; any other character after the last dot means no
        // match.
        Matcher m = Pattern.compile("(.*?)\\.(\\w*)$", Pattern.DOTALL).matcher(text);
        if (!m.matches()) {
            return null;
        }
        String before = m.group(1).stripTrailing();
        LocatableToken prefix = new LocatableToken(m.group(2), null, null);
        String typeName = null;
        if (before.endsWith("\"")) {
            typeName = "java.lang.String";
        }
        else if (before.endsWith("'")) {
            typeName = "java.lang.Character";
        }
        else {
            // A constructor call ending the text before the dot, with no nested parentheses, names
            // the type, as "new StringBuilder()" does; otherwise the last word is looked up as a
            // declared name.
            Matcher ctor = Pattern.compile("new\\s+([\\w.]+)\\s*\\([^()]*\\)$").matcher(before);
            Matcher name = Pattern.compile("(\\w+)$").matcher(before);
            if (ctor.find()) {
                typeName = ctor.group(1);
            }
            else if (name.find()) {
                // Finds the first word followed by an optional <...> part, the name and one of = ;
                // , ) in the text up to the position: "List<String> items =" gives List for items.
                Matcher decl = Pattern.compile("([\\w.]+)(<[^;=()]*>)?\\s+" + name.group(1) + "\\s*[=;,)]").matcher(text);
                typeName = decl.find() ? decl.group(1) : null;
            }
        }
        GenTypeClass type = typeName == null ? null : resolve(typeName);
        return type == null ? null : new CodeSuggestions(prefix, type);
    }

    private GenTypeClass resolve(String name)
    {
        // Tries the name as written, then in java.lang, then in java.util, each first through the
        // resolver and then by loading the class, so "List" ends as java.util.List when nothing
        // earlier matches.
        for (String candidate : new String[] { name, "java.lang." + name, "java.util." + name }) {
            TypeEntity te = resolver == null ? null : resolver.resolveQualifiedClass(candidate);
            if (te != null && te.getClassType() != null) {
                return te.getClassType();
            }
            try {
                return new GenTypeClass(Class.forName(candidate), new LinkedHashMap<>());
            }
            catch (ClassNotFoundException | LinkageError e) {
                // try the next place
            }
        }
        return null;
    }

    @Override
    public AParsedNode getTypeNode(String qualifier)
    {
        // Only the root's direct children are searched, by simple name, so nested types are not
        // found.
        for (AParsedNode child : children.getNodes()) {
            if (child.getNodeType() == NodeType.TYPEDEF && child.getName().equals(qualifier)) {
                return child;
            }
        }
        return null;
    }
}
