/*
 * Draws the unselected text of the text-eval editor token by token, colouring each run from the
 * user's colour for its token type, or the default colour where that entry is null.
 */
package valritor.debugmgr.texteval;

import valritor.editor.BlueJColorManager;
import valritor.editor.ISyntaxDocument;
import valritor.editor.IToken;
import valritor.editor.TokenType;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Paints the text of the text-eval pane in the colours of its tokens: the user's colour of each
 * token type, the default colour where a type has none.
 */
public class TextEvalSyntaxView extends PlainView
{
    public TextEvalSyntaxView(Element elem)
    {
        super(elem);
    }

    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException
    {
        // The cast requires the view's document to implement ISyntaxDocument.
        ISyntaxDocument document = (ISyntaxDocument) getDocument();
        Color[] colors = BlueJColorManager.getUserColors();
        Color defaultColour = BlueJColorManager.getDefaultColour();
        Segment text = new Segment();
        int position = p0;
        // Tokens are walked from p0 until the chain ends, an END token comes, or p1 is reached.
        // The last run is cut at p1: a 10-character token starting 4 before p1 draws only 4
        // characters.
        for (IToken token = document.getMarkTokensFor(p0, p1, 0); token != null && position < p1
                && token.getTokenType() != TokenType.END; token = token.getNextToken()) {
            int length = Math.min(token.getLenght(), p1 - position);
            Color colour = colors[token.getTokenType().getValue()];
            g.setColor(colour != null ? colour : defaultColour);
            document.getText(position, length, text);
            // Each run starts at the x where the previous run ended.
            x = Utilities.drawTabbedText(text, x, y, g, this, position);
            position += length;
        }
        return x;
    }
}
