/*
 * Draws a throw statement as an action box with fixed colours, a throw arrow image near its left
 * edge and the title shifted right past that arrow, with the constructor widening the box by the
 * arrow width to make room.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Reprezentuje rzucenie wyjatku - odpowiednik instrukcji <code>throw</code> w Javie.
 */
public class ThrowElement extends ActionElement {
    
    /**
     * The arrow width sets both the extra box width and the title offset, so the two stay in step.
     */
    private final BufferedImage arrow;
    
    public ThrowElement(String title, AKopenogramElement parent) {
        super(title, parent);
        
        super.setColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.RETURN_COLOR));
        super.setTitleColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.METHOD_DARK_COLOR));
        
        arrow = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.THROW_ARROW);
        super.setWidth(super.getWidth()+ arrow.getWidth());
    }
    
    @Override
    public void paint(Graphics2D painter){
        // The arrow and title are painted after the base box so they lie on top of its fill.
        super.paint(painter);
        paintArrow(painter);
        
        paintTitle(painter);
    }

    @Override
    protected void paintTitle(Graphics2D painter){
        painter.setColor(getTitleColor());
        painter.setFont(getFont());
        int Y = getY() + getLabelHeight() + PADDING - TEXT_PADDING;
        // The title starts PADDING plus the arrow width from the left edge, clearing the arrow
        // drawn at TEXT_PADDING.
        int X = getX() + PADDING + arrow.getWidth();
        painter.drawString(getTitle(), X, Y);
    }
    
    private void paintArrow(Graphics2D painter){
        int X = getX() + TEXT_PADDING;
        int Y = getY() + getLabelHeight() + 3;
        painter.drawImage(arrow, X, Y, null);
    }
  
}
