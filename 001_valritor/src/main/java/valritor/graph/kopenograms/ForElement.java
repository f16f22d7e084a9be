/*
 * For loop box: a loop's bottom band with an up arrow drawn into it.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;

public class ForElement extends LoopElement {

	public ForElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
	}

	@Override
	public void paintBottom(Graphics2D painter) {
		super.paintBottom(painter);
		super.paintBottomArrow(painter,KopenogramUtils.UP_ARROW);
	}
}
