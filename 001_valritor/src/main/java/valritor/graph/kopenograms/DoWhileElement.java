/*
 * Do-while loop box: the head shows a down arrow instead of the title, and the condition text is
 * written into the bottom band after that band is drawn.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class DoWhileElement extends LoopElement {

	public DoWhileElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
	}

	@Override
	protected void paintHead(Graphics2D painter) {
		paintLabel(painter); // paints label only if the element has one

		painter.setColor(this.getHeadColor());
		painter.fillRect(getX(), getY() + getLabelHeight(), getWidth(),	PADDING);

		painter.setColor(Color.BLACK);
		painter.drawRect(getX(), getY() + getLabelHeight(), getWidth(), PADDING);

		final BufferedImage arrow = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.DOWN_ARROW);
		// Arrow sits 5 pixels in from the left edge and 5 below the label band.
		painter.drawImage(arrow, getX() + TEXT_PADDING,	getY() + TEXT_PADDING + getLabelHeight(), null);
	}

	@Override
	protected void paintBottom(Graphics2D painter) {
		super.paintBottom(painter);
		paintCondition(painter);
	}

	/**
	 * Sets no colour, so the text takes the black left by LoopElement.paintBottom. The baseline
	 * sits 5 pixels above the bottom, inside the bottom band, since getHeight includes that band.
	 */
	private void paintCondition(Graphics2D painter) {
		painter.setFont(getFont());
		final int x = getX() + TEXT_PADDING;
		final int y = getY() - TEXT_PADDING + getHeight();
		painter.drawString(getTitle(), x, y);
	}

}
