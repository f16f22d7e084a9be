/*
 * Base for every box in a kopenogram diagram. Each element has a title measured in a monospaced
 * font, a head band, a body, an optional label band above the head, and a list of children. Layout
 * runs in two passes: getDimension calls prepareDimensions, which sizes the children first and
 * grows this box around them, and then paint walks the tree. Positions are not passed down during
 * painting. Each element reads the static lastPaintedElement to decide whether it is the first
 * child of its parent or stacks under the previous sibling, so elements must be painted in tree
 * order.
 */
package valritor.graph.kopenograms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AKopenogramElement {

	/**
	 * Gap in pixels between nested boxes, and also the fixed height of a head or label band as
	 * drawn.
	 */
	protected static final int PADDING = 20;
	
	/**
	 * Inset of text from a box's left edge and from the bottom of its band.
	 */
	protected static final int TEXT_PADDING = 5;

	/**
	 * Width added to the measured title width: 20 + 5 = 25 pixels.
	 */
	private static final int DEFAULT_WIDTH = PADDING + TEXT_PADDING;

	private static final int DEFAULT_HEIGHT = PADDING;

	/**
	 * Shared by all elements during a paint pass. preparePaintPos reads it to place the next
	 * element, and the paint methods move it forward.
	 */
	private static AKopenogramElement lastPaintedElement;

	private final String title;
	
	private final Font font;

	/**
	 * Guards prepareDimensions so the children's heights are added to the body only once.
	 */
	private boolean prepared = false;

	private Color headColor;

	private Color bodyColor;

	private Color titleColor;
	
	private final AKopenogramElement parentElement;

	/**
	 * Label written just before this element; null when there is none, and always null for branch
	 * elements.
	 */
	private LabelElement labelElement;
	
	private final List<AKopenogramElement> subelements;
	
	private int width;

	private final int titleWidth;

	private int headHeight;

	private int bodyHeight;

	private int blocks = 0;

	private int x;

	private int y;

	protected static void setLastPaintedElement(final AKopenogramElement lastPainted) {
		lastPaintedElement = lastPainted;
	}

	protected static AKopenogramElement getLastPaintedElement() {
		return lastPaintedElement;
	}

	public AKopenogramElement(final String title, final AKopenogramElement parent) {

		// Escapes of the form backslash-u plus four characters are turned into letters before
		// measuring, so the measured width matches the drawn text.
		this.title = convertTitle(title);
		this.titleColor = Color.BLACK;
		// A LabelElement parent is not a real container. The label is kept for painting above this
		// element, and the element attaches to the label's own parent.
		if (parent instanceof LabelElement) {
			this.labelElement = (LabelElement) parent;
			this.parentElement = labelElement.getParent();
		} else {
			this.parentElement = parent;
		}
		this.subelements = new ArrayList<AKopenogramElement>();
		AffineTransform affinetransform = new AffineTransform();     
	    // Measures with antialiasing and fractional metrics on, without a Graphics object, so
	    // sizes are known before any painting.
	    FontRenderContext frc = new FontRenderContext(affinetransform,true,true);

	    this.font = new Font("Monospaced", Font.PLAIN, 15);
	    
		this.titleWidth = (int) font.getStringBounds(this.title, frc).getWidth();
		// Example: a title 100 pixels wide gives an initial width of 125.
		this.width = titleWidth + DEFAULT_WIDTH;
		this.headHeight = DEFAULT_HEIGHT;
		this.bodyHeight = DEFAULT_HEIGHT;

		// Branch elements drop the label here; IfBranchElement reports its group's label through
		// getLabel instead.
		if (this instanceof IfBranchElement) {
			labelElement = null;
		}

		if (this instanceof TryBranchElement) {
			labelElement = null;
		}
	}

	public AKopenogramElement getParent() {
		return parentElement;
	}

	public String getTitle() {
		return title;
	}
	
	protected Font getFont() {
		return font;
	}
	
	protected LabelElement getLabel() {
		return labelElement;
	}

	public void addElement(final AKopenogramElement element) {
		// Children added to a label are forwarded to the label's parent, so a label never owns
		// children.
		if (this instanceof LabelElement) {
			this.getParent().addElement(element);
		} else {
			subelements.add(element);
		}
	}

	protected void setX(final int x) {
		this.x = x;
	}

	protected void setY(final int y) {
		this.y = y;
	}

	protected int getX() {
		return x;
	}

	protected int getY() {
		return y;
	}

	protected void setWidth(final int width) {
		this.width = width;
	}

	protected void setHeadHeight(final int headHeight) {
		this.headHeight = headHeight;
	}

	protected void setBodyHeight(final int bodyHeight) {
		this.bodyHeight = bodyHeight;
	}

	protected int getTitleWidth() {
		return titleWidth;
	}

	protected int getWidth() {
		return width;
	}

	/**
	 * Label band height, 0 without a label; every Y offset below the label adds it.
	 */
	protected int getLabelHeight() {
		if (this.labelElement != null) {
			return labelElement.getHeight();
		} else {
			return 0;
		}
	}

	protected int getHeadHeight() {
		return headHeight;
	}

	/**
	 * Includes the label band; LoopElement adds its bottom band on top of this.
	 */
	protected int getHeight() {
		return bodyHeight + headHeight + getLabelHeight();
	}

	protected int getBodyHeight() {
		return bodyHeight;
	}

	protected List<AKopenogramElement> getSubelements() {
		return subelements;
	}
	
	public Dimension getDimension() {
		prepareDimensions();
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * Sizes each child first, then widens this box so a PADDING gap stays on both sides, and grows
	 * the body by each child's height plus one gap. Example: width 60 with a child 50 wide gives
	 * 50 + 20 >= 60, so width becomes 90. Body height 20 with two children 40 high becomes 20 + 60
	 * + 60 = 140.
	 */
	protected void prepareDimensions() {
		if (!this.prepared) {
			Iterator<AKopenogramElement> iter = getSubelements().iterator();
			while (iter.hasNext()) {
				AKopenogramElement sub = iter.next();
				sub.prepareDimensions();
				if (sub.getWidth() + PADDING >= getWidth()) {
					setWidth(sub.getWidth() + PADDING + PADDING);
				}
				setBodyHeight(getBodyHeight() + sub.getHeight() + PADDING);
			}
			// Set after the loop so a later call, for example from getDimension, does not add the
			// child heights again.
			this.prepared = true;
		}
	}

	public void increaseBlocks()  {
		blocks++;
	}

	public int getBlocks() {
		return blocks;
	}

	protected void setHeadColor(final Color headColor) {
		this.headColor = headColor;
	}

	protected void setBodyColor(final Color bodyColor) {
		this.bodyColor = bodyColor;
	}

	protected Color getHeadColor() {
		return headColor;
	}

	protected void setTitleColor(final Color titleColor) {
		this.titleColor = titleColor;
	}

	public Color getBodyColor() {
		return bodyColor;
	}

	protected Color getTitleColor() {
		return titleColor;
	}

	protected abstract void paint(final Graphics2D painter);

	protected void paintHead(final Graphics2D painter) {

		paintLabel(painter); // paints label only if the element has one


		painter.setColor(getHeadColor());
		// The head band is drawn PADDING high under the label band. The outline comes after the
		// title so the border lies on top of the fill.
		painter.fillRect(getX(), getY() + getLabelHeight(), getWidth(),	PADDING);

		paintTitle(painter);

		painter.setColor(Color.BLACK);
		painter.drawRect(getX(), getY() + getLabelHeight(), getWidth(),	PADDING);
	}

	protected void paintLabel(final Graphics2D painter) {
		if (this.labelElement != null) {
			
			painter.setColor(labelElement.getHeadColor());
			painter.fillRect(getX(), getY(), getWidth(), getLabelHeight());

			painter.setColor(Color.BLACK);
			painter.drawRect(getX(), getY(), getWidth(), getLabelHeight());
			
			painter.setColor(labelElement.getTitleColor());
			painter.setFont(labelElement.getFont());
			
			// Baseline 5 pixels above the bottom of the 20-pixel label band.
			int y = getY() + PADDING - TEXT_PADDING;
			painter.drawString(labelElement.getTitle(), getX() + TEXT_PADDING, y);
		}
	}
	
	protected void paintTitle(final Graphics2D painter) {
		painter.setColor(getTitleColor());
		painter.setFont(getFont());
		// Same baseline rule, moved down past the label band.
		int y = getY() + getLabelHeight() + PADDING - TEXT_PADDING;
		painter.drawString(getTitle(), getX() + TEXT_PADDING, y);
	}

	protected void paintBody(final Graphics2D painter) {
		// body rectangle
		paintBodyRect(painter);

		// subelements
		paintSubelements(painter);

		// update lastPaintedElement; the root, a method element, has no parent to update
		if (this.getParent() == null) {
			return;
		}
		// When this is the last child, the parent becomes lastPaintedElement, so the parent's next
		// sibling stacks under the whole parent box rather than under this child.
		List<AKopenogramElement> siblings = this.getParent().getSubelements();
		int lastSiblingIndex = siblings.size() - 1;
		if (siblings.get(lastSiblingIndex).equals(this)) {
			lastPaintedElement = this.getParent();
		}
	}

	private void paintBodyRect(final Graphics2D painter) {
		painter.setColor(getBodyColor());
		painter.fillRect(getX(), getY() + getLabelHeight() + getHeadHeight(),getWidth(), getBodyHeight());

		painter.setColor(Color.BLACK);
		painter.drawRect(getX(), getY() + getLabelHeight() + getHeadHeight(),getWidth(), getBodyHeight());

		// Set before the children are painted, so the first child sees its parent as last painted
		// and takes the first-child position.
		lastPaintedElement = this; // update lastPaintedElement
	}

	protected void paintSubelements(final Graphics2D painter) {
		Iterator<AKopenogramElement> iter = getSubelements().iterator();
		while (iter.hasNext()) {
			AKopenogramElement sub = iter.next();
			sub.paint(painter);
		}
	}

	/**
	 * If the last painted element is the parent, this is its first child and goes inside the body:
	 * PADDING in from the left, and below the head and label. Otherwise it goes under the previous
	 * sibling at the same X.
	 */
	protected void preparePaintPos() {
		
		if (lastPaintedElement.equals(parentElement)) {
			this.setX(parentElement.getX() + PADDING);
			// Example: a parent at (0,0) with a head 20 high and no label puts its first child at
			// (20, 40).
			this.setY(parentElement.getY() + parentElement.getHeadHeight() + PADDING + parentElement.getLabelHeight());
		} else {
			this.setX(lastPaintedElement.getX());
			// Under an if group, the PADDING gap is added only when the group has no label. After
			// a SwitchElement, the label height is also taken off the result.
			if (lastPaintedElement instanceof IfElement) {
				int lastPaintedHeight = lastPaintedElement.getHeight();

				if (lastPaintedElement.getLabel() == null) {
					this.setY(lastPaintedElement.getY() + lastPaintedHeight + PADDING);
				} else {
					this.setY(lastPaintedElement.getY() + lastPaintedHeight);
				}

				if (lastPaintedElement instanceof SwitchElement) {
					this.setY(lastPaintedElement.getY() + lastPaintedHeight - lastPaintedElement.getLabelHeight());
				}
			} else {
				this.setY(lastPaintedElement.getY() + lastPaintedElement.getHeight() + PADDING);
			}
		}
	}

	private String convertTitle(final String title) {
		String[] chars = title.split("");
		String text = "";
		for (int i = 0; i < chars.length; i++) {
			if (chars[i].equals("\\") && i + 1 < chars.length && chars[i + 1].equals("u")) { // backslash
				text += replace(chars, i + 2);
				i += 5; // last index
			} else {
				text += chars[i];
			}
		}
		return text;
	}

	/**
	 * Appends up to four characters from index i to a literal backslash-u prefix and looks the
	 * result up in a fixed table of accented letters. An escape not in the table, or cut short at
	 * the end of the title, is returned as written.
	 */
	private String replace(final String[] chars, int i) {
		String sub = "";
		String hex = "\\u";
		for (int j = 0; i < chars.length && j < 4; j++) {
			hex += chars[i];
			i++;
		}
		switch (hex) {
		case "\\u00e1":
			sub = "á";
			break;
		case "\\u00c1":
			sub = "Á";
			break;
		case "\\u010d":
			sub = "č";
			break;
		case "\\u010c":
			sub = "Č";
			break;
		case "\\u010f":
			sub = "ď";
			break;
		case "\\u010e":
			sub = "Ď";
			break;
		case "\\u00e9":
			sub = "é";
			break;
		case "\\u00c9":
			sub = "É";
			break;
		case "\\u011b":
			sub = "ě";
			break;
		case "\\u011a":
			sub = "Ě";
			break;
		case "\\u00ed":
			sub = "í";
			break;
		case "\\u00cd":
			sub = "Í";
			break;
		case "\\u0148":
			sub = "ň";
			break;
		case "\\u0147":
			sub = "Ň";
			break;
		case "\\u00f3":
			sub = "ó";
			break;
		case "\\u00d3":
			sub = "Ó";
			break;
		case "\\u0159":
			sub = "ř";
			break;
		case "\\u0158":
			sub = "Ř";
			break;
		case "\\u0161":
			sub = "š";
			break;
		case "\\u0160":
			sub = "Š";
			break;
		case "\\u0165":
			sub = "ť";
			break;
		case "\\u0164":
			sub = "Ť";
			break;
		case "\\u00fa":
			sub = "ú";
			break;
		case "\\u00da":
			sub = "Ú";
			break;
		case "\\u016f":
			sub = "ů";
			break;
		case "\\u016e":
			sub = "Ů";
			break;
		case "\\u00fd":
			sub = "ý";
			break;
		case "\\u00dd":
			sub = "Ý";
			break;
		case "\\u017e":
			sub = "ž";
			break;
		case "\\u017d":
			sub = "Ž";
			break;
		default:
			sub = hex;
			break;
		}
		return sub;
	}

}
