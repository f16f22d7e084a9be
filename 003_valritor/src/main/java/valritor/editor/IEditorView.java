package valritor.editor;

import java.io.IOException;

/**
 * The view of one class's source in the editor, as openClass and openText return it. Lines and
 * columns count from 1; a column below 1 stands for the line's start.
 */
public interface IEditorView
{
    /**
     * Select len characters from the line and column.
     */
    void setSelection(final int line, final int column, final int len);

    /**
     * Select from the first line and column up to the second, the second column excluded.
     */
    void setSelection(final int firstLine, final int firstColumn, final int secondLine, final int secondColumn);

    /**
     * Replace the selection with the text.
     */
    void insertText(final String text, final boolean caretBack);

    /**
     * Write the text to its file.
     */
    void save() throws IOException;
}
