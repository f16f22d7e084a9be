/*
 * Return box: a head band in the return colour with the title and then an arrow image, and no
 * body. Its width is set from the width of the enclosing method.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class ReturnElement extends ActionElement {
	
	private BufferedImage arrows;

	public ReturnElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
		super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.RETURN_COLOR));
		this.arrows = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.LEFT_ARROWS);
		super.setWidth(super.getWidth() + arrows.getWidth());
	}

	@Override
	protected void paint(Graphics2D painter) {
		// stretch to the full width of the enclosing method
		MethodElement myMethod = getMyMethod();
		// Example: a method 300 wide gives this box a width of 280.
		setWidth(myMethod.getWidth() - PADDING);
		super.paint(painter);
	}

	@Override
	protected void paintHead(Graphics2D painter) {
		painter.setColor(getHeadColor());
		painter.fillRect(getX(), getY(), getWidth(), PADDING);

		painter.setColor(Color.BLACK);

		paintArrows(painter);
		painter.setFont(getFont());
		painter.drawString(getTitle(), getX() + TEXT_PADDING, getY() + PADDING - TEXT_PADDING);
	}

	/**
	 * Draws no body. It marks itself last painted, and hands over to the parent when it is the
	 * last child.
	 */
	@Override
	protected void paintBody(Graphics2D painter) {
		// update lastPaintedElement
		setLastPaintedElement(this);

		// subelements (should not contain any)
		paintSubelements(painter);

		// update lastPaintedElement
		List<AKopenogramElement> siblings = getParent().getSubelements();
		int lastSiblingIndex = siblings.size() - 1;
		if (siblings.get(lastSiblingIndex).equals(this)) {
			setLastPaintedElement(getParent());
		}
	}

	private void paintArrows(Graphics2D painter) {
		// Arrows start PADDING to the right of the measured title.
		final int x = getX() + getTitleWidth() + PADDING;
		final int y = getY() + 3; 
		painter.drawImage(arrows, x, y,	null);
	}

	/**
	 * Walks up the parents to the nearest MethodElement.
	 */
	private MethodElement getMyMethod() {
		AKopenogramElement parent = getParent();
		while (!(parent instanceof MethodElement)) {
			parent = parent.getParent();
		}
		return (MethodElement) parent;
	}
}
