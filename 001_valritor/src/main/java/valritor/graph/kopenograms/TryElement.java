/*
 * Lays out a try/catch group: branches added through addBlock are stacked under a label, the first
 * getting the try body colour. Width is the widest branch and height is the sum of branch heights
 * plus the label. Painting forces every branch to that shared width before drawing it.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Kopenogram reprezentujace obsługę wyjątków, odpowiednik instrukcji <code>try-catch-finally()</code> w Javie.
 * Rysowanie jest definiowane w metodzie <code>paint(Graphic2d)</code> oraz <code>preparePaintPos()</code>.
 */
public class TryElement extends AKopenogramElement{

    public TryElement(String title, AKopenogramElement parent){
        super(title, parent);
    }
    
    private List<TryBranchElement> branches;
    {
        branches = new ArrayList<TryBranchElement>();
    }


    public void paint(Graphics2D painter) {
        // This calls the base positioning directly, not this class's override, so the label-height
        // shift is not applied here.
        super.preparePaintPos();
        paintLabel(painter);
        paintBranches(painter);
        setLastPaintedElement(this);
    }

    @Override
    public void preparePaintPos() {
        super.preparePaintPos();
        setY(getY() + getLabelHeight());
    }

    @Override
    public int getWidth() {
        int width=0;
        Iterator<TryBranchElement> iter = branches.iterator();
        TryBranchElement e;
        
        while(iter.hasNext()){
            e = iter.next();
            // Each branch's dimensions are prepared before its width is read; widths 120 and 150
            // give 150, and an empty list gives 0.
            e.prepareDimensions();
            if(e.getWidth() > width) width = e.getWidth();
        }
        return width;
    }

    public void addBlock(TryBranchElement branch){
        if(branches.isEmpty()){
            branch.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.TRY_BODY_COLOR));
        }
        branches.add(branch);
    }
    
    @Override
    public int getHeight(){
        int height=0;
        Iterator<TryBranchElement> iter = branches.iterator();
        TryBranchElement e;
        
        while(iter.hasNext()){
            e = iter.next();
            height += e.getHeight();
        }
        // Example: branches 40 and 30 high with a 20-pixel label give 90.
        return height + getLabelHeight();
    }
    
    private void paintBranches(Graphics2D painter){
        
        TryBranchElement e;
        Iterator<TryBranchElement> iter = branches.iterator();
        
        while(iter.hasNext()){
            e = iter.next();
            // getWidth is recomputed for each branch and re-prepares every branch, so all branches
            // end up the same width.
            e.setWidth(getWidth());
            e.paint(painter);
        }
    }

}
