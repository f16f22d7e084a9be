/*
 * Headless box that takes the body colour of the box it sits in, looking past a label to the
 * label's parent.
 */
package valritor.graph.kopenograms;

public class BlockElement extends StandardElement {

	public BlockElement(final String title, final AKopenogramElement parent) {
		super(title, parent);

		if(parent instanceof LabelElement) {
			setBodyColor(parent.getParent().getBodyColor());
		} else {
			setBodyColor(parent.getBodyColor());
		}
		setHeadHeight(0);
	}

}
