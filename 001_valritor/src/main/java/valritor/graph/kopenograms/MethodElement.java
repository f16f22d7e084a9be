/*
 * Root box of one method diagram, in method colours. Its preparePaintPos puts it at the origin
 * instead of reading the shared last painted element.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;

public class MethodElement extends StandardElement {

	public MethodElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
		super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.METHOD_DARK_COLOR));
		super.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.METHOD_LIGHT_COLOR));
	}

	@Override
	public void paint(Graphics2D painter) {
		super.paint(painter);
	}

	@Override
	protected void preparePaintPos() {
		setX(0);
		setY(0);
	}
}
