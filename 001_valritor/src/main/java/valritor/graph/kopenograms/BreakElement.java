/*
 * Break box: a head band in the return colour holding an arrow image, with no title text or
 * outline, stretched to the right edge of the block it leaves.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class BreakElement extends ActionElement {

	private BufferedImage arrows;

	public BreakElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
		super.setColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.RETURN_COLOR));
		this.arrows = KopenogramUtils.getKopenogramArrowImage(KopenogramUtils.WHITE_LEFT_ARROWS);
		// The starting width leaves room for the arrow image beside the title width.
		super.setWidth(super.getWidth() + arrows.getWidth());
	}

	public void setArrows(BufferedImage arrows) {
		this.arrows = arrows;
	}

	@Override
	public void paint(Graphics2D painter) {
		// X must be known first, because width = block width - (X - block X) lines up the right
		// edges. Example: a block at X 20, width 300, and this box at X 60 give 240, so both end
		// at 320.
		preparePaintPos();
		super.setWidth(getMyBlock().getWidth() - (getX() - getMyBlock().getX()));
		super.paint(painter);
	}

	@Override
	public void paintHead(Graphics2D painter) {
		painter.setColor(getHeadColor());
		painter.fillRect(getX(), getY(), getWidth(), PADDING);
		paintArrows(painter);
	}

	/**
	 * Draws no body. It marks itself last painted, and hands over to the parent when it is the
	 * last child.
	 */
	@Override
	public void paintBody(Graphics2D painter) {
		// update lastPaintedElement
		AKopenogramElement.setLastPaintedElement(this);

		// subelements (should not contain any)
		paintSubelements(painter);

		// update lastPaintedElement
		List<AKopenogramElement> siblings = getParent().getSubelements();
		int lastSiblingIndex = siblings.size() - 1;
		if (siblings.get(lastSiblingIndex).equals(this)) {
			AKopenogramElement.setLastPaintedElement(getParent());
		}
	}

	private void paintArrows(Graphics2D painter) {
		final int x = getX() + PADDING;
		final int y = getY() + 3; 
		painter.drawImage(arrows, x, y, null);
	}

	/**
	 * With an empty title the break ends its direct parent. Otherwise the title is a label name,
	 * and the target is the nearest enclosing element carrying that label.
	 */
	private AKopenogramElement getMyBlock() {
		AKopenogramElement parent = getParent();
		if (getTitle().equals("")) {
			return parent;
		} else {
			return getLoopWithLabel(parent, getTitle());
		}
	}

	private AKopenogramElement getLoopWithLabel(AKopenogramElement parent, String label) {
		// Try branches jump to their group element. Elements with no label, or a different label,
		// pass the search up to their parent.
		if (parent instanceof TryBranchElement) {
			return getLoopWithLabel(((TryBranchElement) parent).getSuperElement(), label);
		}
		if (parent.getLabel() == null) {
			return getLoopWithLabel(parent.getParent(), label);
		}
		if (parent.getLabel().getTitle().equals(label)) {
			return parent;
		} else {
			return getLoopWithLabel(parent.getParent(), label);
		}
	}

}
