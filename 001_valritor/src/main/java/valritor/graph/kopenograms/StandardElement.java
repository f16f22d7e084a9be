package valritor.graph.kopenograms;

import java.awt.Graphics2D;

/**
 * Podstawowa klasa dla elementow kopenogramu.
 * Odpowiada za rysowanie kopenogramu.
 *
 * Konkretne parametry metod rysowania sa ustawiane w klasach dziedziczacych.
 */
public abstract class StandardElement extends AKopenogramElement {
    
    public StandardElement(String title, AKopenogramElement parent){
        super(title, parent);
    }
    
    /**
     * Position is computed before drawing. Recording this element as last painted lets the next
     * element place itself below it.
     */
    protected void paint(Graphics2D painter){
        preparePaintPos();
        paintHead(painter);
        paintBody(painter);
        setLastPaintedElement(this);
    }
}
