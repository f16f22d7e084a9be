package valritor.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * An interface that a component needs to implement to be rendered by bluejpps text components
 */
public interface IDocument extends Document
{
    void setParagraphAttributes(final int offset, final AttributeSet as);
    
    Element getParagraphElement(final int pos);
    
    /**
     * This signature matches AbstractDocument.replace and getParagraphElement, so a Swing
     * AbstractDocument subclass already provides those two methods.
     */
    void replace(final int offset, final int length, final String text, final AttributeSet attrs) throws BadLocationException;
    
    void documentChanged();
}
