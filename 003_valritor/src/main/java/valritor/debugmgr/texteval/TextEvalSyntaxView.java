package valritor.debugmgr.texteval;

import javax.swing.text.Element;
import javax.swing.text.PlainView;

/**
 * Paints the text of the text-eval pane in the colours of its tokens.
 */
public class TextEvalSyntaxView extends PlainView
{
    public TextEvalSyntaxView(Element elem)
    {
        super(elem);
    }
}
