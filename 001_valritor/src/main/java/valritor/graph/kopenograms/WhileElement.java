package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;

/**
 * Kopenogram reprezentujace pętlę warunkową- odpowiednik instrukcji <code>while()</code> w Javie.
 * Dolna część kopenogramu jest uzupełniana strzałką w górę.
 */
public class WhileElement extends LoopElement {
    
    public WhileElement(String title, AKopenogramElement parent) {
        super(title, parent);
    }

    @Override
    protected void paintBottom(Graphics2D painter) {
        // The up arrow is drawn after the inherited bottom so it appears on top of it.
        super.paintBottom(painter);
        paintBottomArrow(painter, KopenogramUtils.UP_ARROW);
    }
    
}
