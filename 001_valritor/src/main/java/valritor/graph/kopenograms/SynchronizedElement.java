package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

/**
 * Reprezentuje blok synchronizowany - odpowiednik bloku <code>synchronized</code> w Javie.
 * Korzysta z metody <code>paint(Graphics2D)</code> klasy <code>StandardElement</code>.
 */
public class SynchronizedElement extends StandardElement{
    /**
     * Only the colours differ from StandardElement. Layout and painting are inherited unchanged.
     */
    public SynchronizedElement(String title, AKopenogramElement parent) {
        super(title, parent);
        
        super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.SYNCH_DARK_COLOR));
        super.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.SYNCH_LIGHT_COLOR));
    }
}
