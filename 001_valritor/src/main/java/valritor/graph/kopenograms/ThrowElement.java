package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Reprezentuje rzucenie wyjatku - odpowiednik instrukcji <code>throw</code> w Javie.
 */
public class ThrowElement extends ActionElement {
    
    private final BufferedImage arrow;
    
    public ThrowElement(String title, AKopenogramElement parent) {
        super(title, parent);
        
        super.setColor(KopenogramUtils.getKopenogramColor("colour.kopenogram.return"));
        super.setTitleColor(KopenogramUtils.getKopenogramColor("colour.kopenogram.method_head"));
        
        arrow = KopenogramUtils.getKopenogramArrowImage("image.kopen.throwArrow");
        // Width grows by the arrow image width so the title, shifted right by that width, still
        // fits.
        super.setWidth(super.getWidth()+ arrow.getWidth());
    }
    
    @Override
    public void paint(Graphics2D painter){
        super.paint(painter);
        paintArrow(painter);
        
        // The title is drawn after the arrow so it is not covered by the image.
        paintTitle(painter);
    }

    @Override
    protected void paintTitle(Graphics2D painter){
        painter.setColor(getTitleColor());
        painter.setFont(getFont());
        int Y = getY() + getLabelHeight() + 20 - 5;
        // The text starts right of the arrow. For example, a 16 px arrow puts it 36 px from the
        // left edge.
        int X = getX() + 20 + arrow.getWidth();
        painter.drawString(getTitle(), X, Y);
    }
    
    private void paintArrow(Graphics2D painter){
        int X = getX() + 5;
        int Y = getY() + getLabelHeight() + 3;
        painter.drawImage(arrow, X, Y, null);
    }
  
}
