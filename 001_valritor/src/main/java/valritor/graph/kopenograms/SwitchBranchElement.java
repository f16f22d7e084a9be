package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Reprezentuje <code>case</code> lub <code>default</code> w instrukcji <code>switch</code>.
 * W metodzie rysowania <code>paintBody(Graphics2D)</code> rysuje lub nie dodatkowy element
 * koloru oraz strzalki w z lewej strony - zaleznie od tego, czy w elemtach
 * klasy zawarta jest instrukcja <code>break</code>:
 * jesli nie ma instrukcji <code>break</code> - dodatkowy blok z koloru i strzalkami
 * zostaje dodany.
 * 
 * Dodatkowo, instrukcja <code>break</code> - jesli jest - zostaje usunieta
 * z listy sub-elementow klasy.
 */
public class SwitchBranchElement extends IfBranchElement{
    private BufferedImage arrows;
    private boolean hasBreak;
    
    public SwitchBranchElement(String title, AKopenogramElement parent, IfElement superelement){
        super(title, parent, superelement);
        hasBreak = false;
        arrows = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.LEFT_ARROWS);
    }
    
    @Override
    protected void paintBody(Graphics2D painter){
        super.paintBody(painter);
        
        // The bottom strip with arrows is drawn only for a case without break. The default branch
        // never gets it.
        if((!hasBreak) & (!getTitle().equals("default"))){
            paintBottom(painter);
        }
    }

    @Override
    protected void prepareDimensions() {
        // Breaks are removed and hasBreak is set before the inherited measuring runs, so a break
        // is never measured as a subelement.
        removeBreaks();
        super.prepareDimensions();
    }
    
    private void paintArrows(Graphics2D painter){
        int X = getX() + TEXT_PADDING;
        // The arrows sit 5 px in, 3 px below the label and just under the body, inside the bottom
        // strip.
        int Y = getY() + getLabelHeight() + 3 + getBodyHeight();
        painter.drawImage(arrows, X, Y, null);
    }
    
    private void paintBottom(Graphics2D painter){
        painter.setColor(getHeadColor());
        // The strip is 20 px tall, matching the 20 px added to the body height in removeBreaks.
        painter.fillRect(getX(), getY() + getBodyHeight(), getWidth(), PADDING);
        
        painter.setColor(Color.BLACK);
        painter.drawRect(getX(), getY()+getBodyHeight(), getWidth(), PADDING);
        
        paintArrows(painter);
    }
    
    private void removeBreaks(){
        for(int i = 0; i < getSubelements().size(); i++){
            if(getSubelements().get(i) instanceof BreakElement){
                getSubelements().remove(i);
                hasBreak = true;
            }
        }
        // A branch that falls through grows by 20 px to make room for the bottom strip.
        if(hasBreak == false){
            setBodyHeight(getBodyHeight() + PADDING);
        }
    }
}
