/*
 * Action box: a single head band in the action colour with a zero-height body. setColor lets
 * callers recolour the band.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Color;

public class ActionElement extends StandardElement {

	public ActionElement(final String label, final AKopenogramElement parent) {
		super(label, parent);
		super.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.ACTION_COLOR));
		super.setBodyHeight(0);
	}

	public void setColor(final Color headColor) {
		setHeadColor(headColor);		
	}

}
