/*
 * Reads the whole source into memory, records each line's start offset, and parses the text with
 * the system Java compiler's parser. parseCU must run first. It collects the non-static imports,
 * takes the first top-level class tree, and records the places of its body braces. It also records
 * the class's methods and constructors with their places and parameter types, and its fields
 * together with the variables declared in method bodies. resolveComments then scans the body for
 * section marker lines, and ClassInfo turns each section into an insert place, falling back to the
 * end of the body. Every offset becomes a 1-based line and column through the line-start table.
 */
package valritor.parser;

import valritor.parser.entity.IEntityResolver;
import valritor.parser.entity.AJavaEntity;
import valritor.parser.entity.TypeEntity;

import com.sun.source.tree.ArrayTypeTree;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.ParameterizedTypeTree;
import com.sun.source.tree.PrimitiveTypeTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreeScanner;
import com.sun.source.util.Trees;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Parses a compilation unit with javac's parser for the places of the first class's members, its
 * imports and its sections. Lines and columns count from 1; an end column is just past the last
 * character.
 */
public class InfoParser
{
    /** The section names, in the order of ClassInfo's getters; a section is marked "//== NAME ==". */
    private static final String[] SECTIONS = { "CLASS CONSTANTS", "CLASS VARIABLES", "CLASS FACTORY METHODS",
        "CLASS GETTERS AND SETTERS", "CLASS REMAINING NON PRIVATE METHODS", "CLASS PRIVATE AND AUXILIARY METHODS",
        "INSTANCE CONSTANTS", "INSTANCE VARIABLES", "INSTANCE CONSTRUCTORS", "INSTANCE ABSTRACT METHODS",
        "INSTANCE GETTERS AND SETTERS", "INSTANCE REMAINING NON PRIVATE METHODS",
        "INSTANCE PRIVATE AND AUXILIARY METHODS", "NESTED DATA TYPES", "CLASS PREPARATION AND CLEANING FIXTURE",
        "TEST PREPARATION AND CLEANING FIXTURE", "TEST METHODS", "DEFAULT GETTERS AND SETTERS",
        "OTHER DEFAULT METHODS" };

    private final String text;
    private final IEntityResolver resolver;
    /**
     * Holds the offset of each line's first character: entry 0 is 0, and one entry follows each
     * '\n', so a text ending in a newline has an extra empty last line.
     */
    private final List<Integer> lineStarts = new ArrayList<>();
    /**
     * Appended to by parseCU, in member order.
     */
    private final List<MethodDesc> methods = new ArrayList<>();
    /**
     * Holds class fields and, in the order met, variables declared in method bodies.
     */
    private final List<FieldDesc> fields = new ArrayList<>();
    private final Imports imports = new Imports();
    private final ClassInfo classInfo = new ClassInfo();
    /**
     * These three are set by parseCU and are null before it runs; mainClass stays null when the
     * unit declares no class.
     */
    private CompilationUnitTree unit;
    private SourcePositions positions;
    private ClassTree mainClass;

    public InfoParser(Reader reader, IEntityResolver resolver)
    {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try {
            // Reads to the end in chunks of 4096 characters; the reader is not closed here.
            for (int n; (n = reader.read(buf)) > 0;) {
                sb.append(buf, 0, n);
            }
        }
        catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        this.text = sb.toString();
        this.resolver = resolver;
        lineStarts.add(0);
        // Only '\n' starts a new line, so with "\r\n" endings the '\r' remains as the last
        // character of each line's text.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lineStarts.add(i + 1);
            }
        }
    }

    /**
     * Parse the text: imports, then the first class's methods, constructors and fields, with the
     * local variables of their bodies among the fields.
     */
    public void parseCU()
    {
        ParsedText parsed = ParsedText.parse(text);
        unit = parsed.unit();
        positions = parsed.positions();
        for (ImportTree it : unit.getImports()) {
            // Static imports are skipped, so only type and package imports reach the lookup.
            if (!it.isStatic()) {
                imports.add(it.getQualifiedIdentifier().toString());
            }
        }
        for (Tree t : unit.getTypeDecls()) {
            // Only the first class tree is kept; later top-level types are ignored.
            if (t instanceof ClassTree && mainClass == null) {
                mainClass = (ClassTree) t;
            }
        }
        // With no class, the member lists stay empty, the class places stay null, and
        // resolveComments returns at once.
        if (mainClass == null) {
            return;
        }
        // The opening brace is taken as the first '{' found from the class tree's start position.
        int bodyStart = text.indexOf('{', (int) positions.getStartPosition(unit, mainClass));
        classInfo.bodyStart = location(bodyStart);
        // End positions lie just past the last character, so one is taken off to land on the
        // closing brace itself.
        classInfo.bodyEnd = location((int) positions.getEndPosition(unit, mainClass) - 1);
        // Only direct members are taken; nested types and initializer blocks are passed over.
        for (Tree member : mainClass.getMembers()) {
            if (member instanceof MethodTree) {
                addMethod((MethodTree) member);
            }
            else if (member instanceof VariableTree) {
                fields.add(field((VariableTree) member));
            }
        }
    }

    private void addMethod(MethodTree tree)
    {
        MethodDesc md = new MethodDesc();
        // The parser names constructors "<init>"; they are recorded under the class's simple name,
        // as they are written in source.
        md.name = tree.getName().contentEquals("<init>") ? mainClass.getSimpleName().toString() : tree.getName().toString();
        md.modifiers = modifiers(tree.getModifiers().getFlags());
        md.paramTypes = new ArrayList<>();
        for (VariableTree param : tree.getParameters()) {
            md.paramTypes.add(resolveType(param.getType()));
        }
        md.declarationStartLoc = location((int) positions.getStartPosition(unit, tree));
        md.declarationEndLoc = location((int) positions.getEndPosition(unit, tree));
        // For a method with a body, each variable declared inside it (locals, loop and catch
        // variables, lambda parameters) is added to the field list.
        if (tree.getBody() != null) {
            md.bodyStartLoc = location((int) positions.getStartPosition(unit, tree.getBody()));
            md.bodyEndLoc = location((int) positions.getEndPosition(unit, tree.getBody()));
            new TreeScanner<Void, Void>() {
                @Override
                public Void visitVariable(VariableTree node, Void p)
                {
                    fields.add(field(node));
                    return super.visitVariable(node, p);
                }

                // Returning null stops the scan at local and anonymous class bodies, so their
                // members are not collected.
                @Override
                public Void visitClass(ClassTree node, Void p)
                {
                    return null;
                }
            }.scan(tree.getBody(), null);
        }
        else {
            // A method with no body, abstract or native, gets both body places set to the
            // declaration's end.
            md.bodyStartLoc = md.declarationEndLoc;
            md.bodyEndLoc = md.declarationEndLoc;
        }
        methods.add(md);
    }

    private FieldDesc field(VariableTree tree)
    {
        FieldDesc fd = new FieldDesc();
        fd.name = tree.getName().toString();
        fd.declarationStartLoc = location((int) positions.getStartPosition(unit, tree));
        int end = (int) positions.getEndPosition(unit, tree);
        // When the character at the variable's end position is ';', the end moves one past it, so
        // the declaration's end lies after the semicolon.
        fd.declarationEndLoc = location(end < text.length() && text.charAt(end) == ';' ? end + 1 : end);
        return fd;
    }

    private static int modifiers(java.util.Set<javax.lang.model.element.Modifier> flags)
    {
        // Maps only six flags to java.lang.reflect.Modifier bits; others, such as synchronized or
        // default, are dropped.
        int mods = 0;
        for (javax.lang.model.element.Modifier m : flags) {
            switch (m) {
                case PUBLIC: mods |= Modifier.PUBLIC; break;
                case PRIVATE: mods |= Modifier.PRIVATE; break;
                case PROTECTED: mods |= Modifier.PROTECTED; break;
                case STATIC: mods |= Modifier.STATIC; break;
                case FINAL: mods |= Modifier.FINAL; break;
                case ABSTRACT: mods |= Modifier.ABSTRACT; break;
                default: break;
            }
        }
        return mods;
    }

    /**
     * The type a parameter's type tree names, its type arguments left out; a primitive, or a name
     * that resolves to no class, by its name.
     */
    private TypeEntity resolveType(Tree type)
    {
        if (type instanceof PrimitiveTypeTree) {
            return new TypeEntity(type.toString());
        }
        // The element type is resolved first and "[]" is appended. A resolved class contributes
        // its reflective type name with '$' turned into '.'; e.g. an element of
        // java.util.Map.Entry gives "java.util.Map.Entry[]".
        if (type instanceof ArrayTypeTree) {
            TypeEntity element = resolveType(((ArrayTypeTree) type).getType());
            Class<?> cl = element.getClassType() == null ? null : element.getClassType().getReflective();
            return new TypeEntity((cl == null ? element.getName() : cl.getTypeName().replace('$', '.')) + "[]");
        }
        if (type instanceof ParameterizedTypeTree) {
            // Type arguments are dropped, so List<String> resolves as List.
            return resolveType(((ParameterizedTypeTree) type).getType());
        }
        String name = type.toString();
        // A dotted name is tried only as fully qualified, and falls back to a bare entity with
        // that name.
        TypeEntity te = name.contains(".") ? resolver.resolveQualifiedClass(name) : null;
        // A simple name is tried, in order, against single-type imports, as written, in java.lang,
        // and then against wildcard imports. For example, "String" with no import of that name
        // becomes "java.lang.String", unless the lookup as written resolves first.
        if (te == null && !name.contains(".")) {
            te = imports.getTypeImport(name);
            if (te == null) {
                te = resolver.resolveQualifiedClass(name);
            }
            if (te == null) {
                te = resolver.resolveQualifiedClass("java.lang." + name);
            }
            if (te == null) {
                te = imports.getTypeImportWC(name);
            }
        }
        return te != null ? te : new TypeEntity(name);
    }

    /**
     * Find the section markers in the class body: a line comment "//== NAME ==" on a line of its
     * own, its name one of ClassInfo's sections, in any case.
     */
    public void resolveComments()
    {
        if (mainClass == null) {
            return;
        }
        // Only lines strictly between the two brace lines are scanned, so a marker on a brace's
        // line is not found.
        for (int line = classInfo.bodyStart.getLine() + 1; line < classInfo.bodyEnd.getLine(); line++) {
            String content = lineText(line).trim();
            if (!content.startsWith("//")) {
                continue;
            }
            // Strips the "//", then runs of '=' at each end, then uppercases in the root locale.
            // For example, "//== Test Methods ==" and "// ==test methods==" both give "TEST
            // METHODS".
            String name = content.substring(2).trim().replaceAll("^=+|=+$", "").trim().toUpperCase(Locale.ROOT);
            for (int i = 0; i < SECTIONS.length; i++) {
                // The first marker of a section wins; later duplicates leave the stored place
                // unchanged.
                if (SECTIONS[i].equals(name) && !classInfo.sections.containsKey(i)) {
                    classInfo.sections.put(i, endOfLine(line));
                }
            }
        }
    }

    private String lineText(int line)
    {
        // The line is 1-based; its text runs up to, but not including, the next line's '\n', and
        // the last line runs to the end of the text.
        int start = lineStarts.get(line - 1);
        int end = line < lineStarts.size() ? lineStarts.get(line) - 1 : text.length();
        return text.substring(start, end);
    }

    /**
     * The place just past a line's end: an insert there, or a one-character selection one column
     * before it, starts a line of its own below the line.
     */
    private SourceLocation endOfLine(int line)
    {
        // For a line of 10 characters, the last one is at column 10, column 11 is just past it,
        // and this returns column 12.
        return new SourceLocation(line, lineText(line).length() + 2);
    }

    private SourceLocation location(int offset)
    {
        int line = 0;
        while (line + 1 < lineStarts.size() && lineStarts.get(line + 1) <= offset) {
            line++;
        }
        return new SourceLocation(line + 1, offset - lineStarts.get(line) + 1);
    }

    public List<MethodDesc> getMethodDescs()
    {
        // Returns the list field itself, so parseCU's later additions show in it.
        return methods;
    }

    /**
     * @return the fields of the class and the local variables of its methods
     */
    public List<FieldDesc> getFieldDescs()
    {
        return fields;
    }

    public Imports getImports()
    {
        return imports;
    }

    public ClassInfo getClassInfo()
    {
        return classInfo;
    }

    /**
     * A text parsed by javac's parser: its compilation unit and the places of its trees.
     */
    public record ParsedText(CompilationUnitTree unit, SourcePositions positions)
    {
        public static ParsedText parse(String text)
        {
            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            // The source is served from memory under a string URI, and nothing is read from disk.
            JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///Source.java"), JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors)
                {
                    return text;
                }
            };
            // Only parsing runs: annotation processing is off, and the empty listener discards
            // every diagnostic, parse errors among them.
            JavacTask task = (JavacTask) compiler.getTask(null, null, d -> { }, List.of("-proc:none"), null, List.of(file));
            try {
                // One file was passed, so the first unit is the only one.
                return new ParsedText(task.parse().iterator().next(), Trees.instance(task).getSourcePositions());
            }
            catch (IOException ioe) {
                throw new UncheckedIOException(ioe);
            }
        }
    }

    /**
     * A method or constructor of the class.
     */
    public static class MethodDesc
    {
        public String name;
        public int modifiers;
        /**
         * Holds the resolved parameter types, in declaration order.
         */
        public List<AJavaEntity> paramTypes;
        public SourceLocation declarationStartLoc;
        public SourceLocation declarationEndLoc;
        /**
         * For a method with no body, both body places equal declarationEndLoc.
         */
        public SourceLocation bodyStartLoc;
        public SourceLocation bodyEndLoc;
    }

    /**
     * A field, or a local variable, of the class.
     */
    public static class FieldDesc
    {
        public String name;
        public SourceLocation declarationStartLoc;
        public SourceLocation declarationEndLoc;
    }

    /**
     * The imports of the compilation unit.
     */
    public class Imports
    {
        /**
         * Maps a simple name to its qualified name; a later import of the same simple name
         * replaces an earlier one.
         */
        private final Map<String, String> single = new HashMap<>();
        /**
         * Holds package prefixes with the trailing dot kept, e.g. "java.util." from "java.util.*",
         * so a simple name can be appended directly.
         */
        private final List<String> wildcards = new ArrayList<>();

        private void add(String name)
        {
            if (name.endsWith(".*")) {
                // Drops only the '*', keeping the dot.
                wildcards.add(name.substring(0, name.length() - 1));
            }
            else {
                single.put(name.substring(name.lastIndexOf('.') + 1), name);
            }
        }

        /**
         * @return the type a single-type import gives the simple name, or null
         */
        public TypeEntity getTypeImport(String name)
        {
            String qualified = single.get(name);
            return qualified == null ? null : resolver.resolveQualifiedClass(qualified);
        }

        /**
         * @return the type a wildcard import gives the simple name, or null
         */
        public TypeEntity getTypeImportWC(String name)
        {
            // Wildcard packages are tried in import order, and the first one that resolves wins.
            for (String pkg : wildcards) {
                TypeEntity te = resolver.resolveQualifiedClass(pkg + name);
                if (te != null) {
                    return te;
                }
            }
            return null;
        }
    }

    /**
     * The class body and the places of its sections. A section without its marker falls back to
     * the end of the line before the body's closing brace, so new members go last in the body.
     */
    public class ClassInfo
    {
        private SourceLocation bodyStart;
        private SourceLocation bodyEnd;
        /**
         * Maps a section index, as in SECTIONS, to the place just past the end of its marker line.
         */
        private final Map<Integer, SourceLocation> sections = new HashMap<>();

        private SourceLocation location(int section)
        {
            SourceLocation marked = sections.get(section);
            return marked != null ? marked : endOfLine(Math.max(bodyStart.getLine(), bodyEnd.getLine() - 1));
        }

        /**
         * @return the place of the body's opening brace
         */
        public SourceLocation getBodyStartLocation() { return bodyStart; }
        /**
         * @return the place of the body's closing brace
         */
        public SourceLocation getBodyEndLocation() { return bodyEnd; }
        /**
         * Indexes 0 to 18 follow the order of SECTIONS.
         */
        public SourceLocation getClassConstantsLocation() { return location(0); }
        public SourceLocation getClassVariablesLocation() { return location(1); }
        public SourceLocation getClassFactoryMethodsLocation() { return location(2); }
        public SourceLocation getClassGettersAndSettersLocation() { return location(3); }
        public SourceLocation getClassRemainingNonPrivateMethodsLocation() { return location(4); }
        public SourceLocation getClassPrivateAndAuxiliaryMethodsLocation() { return location(5); }
        public SourceLocation getInstanceConstantsLocation() { return location(6); }
        public SourceLocation getInstanceVariablesLocation() { return location(7); }
        public SourceLocation getInstanceConstructorsLocation() { return location(8); }
        public SourceLocation getInstanceAbstractMethodsLocation() { return location(9); }
        public SourceLocation getInstanceGettersAndSettersLocation() { return location(10); }
        public SourceLocation getInstanceRemainingNonPrivateMethodsLocation() { return location(11); }
        public SourceLocation getInstancePrivateAndAuxiliaryMethodsLocation() { return location(12); }
        public SourceLocation getNestedDataTypesLocation() { return location(13); }
        public SourceLocation getClassPreparationAndCleaningFixtureLocation() { return location(14); }
        public SourceLocation getTestPreparationAndCleaningFixtureLocation() { return location(15); }
        public SourceLocation getTestMethodsLocation() { return location(16); }
        public SourceLocation getDefaultGettersAndSettersLocation() { return location(17); }
        public SourceLocation getOtherDefaultMethodsLocation() { return location(18); }
    }
}
