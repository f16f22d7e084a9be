package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Klasa która reprezentuje blok <code>try</code> lub blok <code>catch</code>
 * w obsłudze wyjątków (<code>TryElement</code>).
 * Pierwszy blok dodany do <code>TryElement</code> otrzymuje kolor bloku <code>try</code>,
 * pozostałe kolor bloku <code>catch</code>.
 * Blok z pustym tytułem rysuje dodatkowo strzałki z lewej strony.
 */
public class TryBranchElement extends StandardElement{
    
    private final TryElement superelement;
    private final BufferedImage arrows;
    
    /**
     * The catch body colour set here is replaced by the try colour when TryElement.addBlock adds
     * this as the first block.
     */
    public TryBranchElement(String title, AKopenogramElement parent, TryElement superelement) {
        super(title, parent);
        this.superelement = superelement;
        
        super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.EXC_HEAD_COLOR));
        super.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.CATCH_BODY_COLOR));
        
        arrows = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.LEFT_ARROWS);
    }
    
    @Override
    protected void paint(Graphics2D painter){
        super.paint(painter);
        // Only the branch with an empty title gets the left arrows.
        if(getTitle().equals("")){
            paintArrows(painter);
        }

    }
    
    @Override
    protected void preparePaintPos(){
        super.preparePaintPos();
        AKopenogramElement lastPainted = getLastPaintedElement();
        
        // Titled branches stack directly under the last painted element, at its Y plus its height.
        // The untitled branch keeps the inherited position.
        if(!getTitle().equals("")){
            setY(lastPainted.getY() + lastPainted.getHeight());
        }
    }
    
    private void paintArrows(Graphics2D painter){
        int X = getX() + TEXT_PADDING;
        int Y = getY() + getLabelHeight() + 3;
        painter.drawImage(arrows, X, Y, null);
    }
    
    protected TryElement getSuperElement(){return superelement;}
}
