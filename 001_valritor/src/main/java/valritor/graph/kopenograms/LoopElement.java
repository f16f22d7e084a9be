/*
 * Loop box: a standard box plus a PADDING-high bottom band under the body, which getHeight counts.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public abstract class LoopElement extends StandardElement {

	public LoopElement(final String label, final AKopenogramElement parent) {
		super(label, parent);

		super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.ITER_DARK_COLOR));
		super.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.ITER_LIGHT_COLOR));
		
		// Marks itself last painted as soon as it is built.
		setLastPaintedElement(this);
	}

	@Override
	public void paint(Graphics2D painter) {
		super.paint(painter);
		paintBottom(painter);
		
		setLastPaintedElement(this);
	}

	protected void paintBottom(Graphics2D painter) {
		painter.setColor(getHeadColor());
		// super.getHeight() excludes the bottom band, so the band starts right below the body.
		painter.fillRect(getX(), getY() + super.getHeight(), getWidth(), PADDING);

		painter.setColor(Color.BLACK);
		painter.drawRect(getX(), getY() + super.getHeight(), getWidth(), PADDING);
	}
	
	protected void paintBottomArrow(Graphics2D painter, String propname) {
		final int x = getX() + TEXT_PADDING;
		// Image goes 5 pixels inside the left edge and 5 below the top of the bottom band.
		final int y = getY() + getHeight() - PADDING + TEXT_PADDING; 
		final BufferedImage arrow = KopenogramUtils.getKopenogramArrowImage(propname);
		painter.drawImage(arrow, x, y,	null);
	}	

	@Override
	public int getHeight() {
		return super.getHeight() + PADDING;
	}
}
