/*
 * One column of an if group. IfElement positions it directly through paint(painter, startPos), so
 * stacking through preparePaintPos is switched off, and it reports the group's label as its own.
 */
package valritor.graph.kopenograms;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class IfBranchElement extends StandardElement {

	private IfElement superElement;

	public IfBranchElement(final String label, final AKopenogramElement parent, final IfElement superElement) {
		super(label, parent);

		this.superElement = superElement;
	}

	protected void paint(final Graphics2D painter, final Dimension startPos) {
		this.setX(startPos.width);
		this.setY(startPos.height);
		this.paint(painter);
	}

	@Override
	protected void preparePaintPos() {
		// do not call normal preparePaintPos()
	}
	
	@Override
	protected LabelElement getLabel() {
		return superElement.getLabel();
	}
}
