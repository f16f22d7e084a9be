/*
 * Label band in its own colour. As a constructor parent, it attaches to the next element and
 * forwards any children.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

public class LabelElement extends ActionElement {

	public LabelElement(String title, AKopenogramElement parent) {
		super(title, parent);
		super.setColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.LABEL_COLOR));
	}

}
