package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Kopenogram reprezentujacy wielokrotny rozkaz warunkowy - odpowiednik instrukcji <code>switch</code> w Javie.
 * Rysowanie jest definiowane w metodzie <code>paint(Graphic2d)</code> na podstawie podaniu sztywnych
 * parametrow rysowania m. in. koloru oraz wysokosci naglowka kopenogramu.
 */
public class SwitchElement extends IfElement{
    
    /**
     * The head is 20 px taller to hold the switch bar drawn above the inherited head.
     */
    public SwitchElement(String title, AKopenogramElement parent) {
        super(title, parent);
        super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.DECS_DARK_COLOR)); //kolor naglowka
        super.setHeadHeight(super.getHeadHeight() + PADDING); //wysokosc naglowka
    }

    @Override
    public void paint(Graphics2D painter) {
        super.paint(painter);
        paintSwitchBar(painter);
        // This is set after super.paint, so this switch, not anything painted inside it, is the
        // last painted element.
        setLastPaintedElement(this);
    }
    
    private void paintSwitchBar(Graphics2D painter){
        painter.setColor(getHeadColor());
        // The bar fills the 20 px above getY(), which preparePaintPos shifted down for this. The
        // title baseline sits 5 px above getY().
        painter.fillRect(getX(), getY()-PADDING, getWidth(), 21);
        
        painter.setColor(Color.BLACK);
        painter.drawRect(getX(), getY()-PADDING, getWidth(), getHeadHeight());
        
        painter.setFont(getFont());
        painter.drawString(getTitle(), getX() + TEXT_PADDING, getY() - TEXT_PADDING);
    }

    @Override
    public void preparePaintPos() {
        super.preparePaintPos();
        // This moves the inherited layout down 20 px, leaving room for the switch bar.
        setY(getY() + PADDING);
    }
    
    
    
}
