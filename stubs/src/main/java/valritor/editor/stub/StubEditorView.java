/*
 * Stand-in for the editor plug-in's view of one source: a plain Swing document that takes
 * selections by line and column, replaces them and saves itself.
 */
package valritor.editor.stub;

import valritor.editor.IEditorView;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * A source text with a selection. Lines and columns count from 1; a column below 1 is the line's
 * start, and one past the line's end is its end.
 */
public class StubEditorView implements IEditorView
{
    private final String filename;
    private final Charset charset;
    private final PlainDocument document = new PlainDocument();
    private int selectionStart;
    private int selectionEnd;

    public StubEditorView(String filename, Charset charset, String text)
    {
        this.filename = filename;
        this.charset = charset;
        try {
            document.insertString(0, text, null);
        }
        catch (BadLocationException ble) {
            throw new IllegalStateException(ble);
        }
    }

    public String getText()
    {
        try {
            return document.getText(0, document.getLength());
        }
        catch (BadLocationException ble) {
            throw new IllegalStateException(ble);
        }
    }

    private int offset(int line, int column)
    {
        Element root = document.getDefaultRootElement();
        Element lineElement = root.getElement(Math.min(Math.max(line, 1), root.getElementCount()) - 1);
        int lineEnd = Math.min(lineElement.getEndOffset() - 1, document.getLength());
        return Math.min(lineElement.getStartOffset() + Math.max(column, 1) - 1, lineEnd);
    }

    @Override
    public void setSelection(int line, int column, int len)
    {
        selectionStart = offset(line, column);
        selectionEnd = Math.min(selectionStart + len, document.getLength());
    }

    @Override
    public void setSelection(int firstLine, int firstColumn, int secondLine, int secondColumn)
    {
        selectionStart = offset(firstLine, firstColumn);
        selectionEnd = Math.max(selectionStart, offset(secondLine, secondColumn));
    }

    @Override
    public void insertText(String text, boolean caretBack)
    {
        try {
            document.replace(selectionStart, selectionEnd - selectionStart, text, null);
        }
        catch (BadLocationException ble) {
            throw new IllegalStateException(ble);
        }
        selectionEnd = selectionStart + text.length();
        if (!caretBack) {
            selectionStart = selectionEnd;
        }
    }

    @Override
    public void save() throws IOException
    {
        if (filename != null) {
            Files.write(Paths.get(filename), getText().getBytes(charset));
        }
    }
}
