/*
 * Break box that swaps in the continue arrow image; its width was already widened by the break
 * arrow image's width.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

public class ContinueElement extends BreakElement {

	public ContinueElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
		super.setArrows(KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.CONTINUE_ARROWS));
	}

}
