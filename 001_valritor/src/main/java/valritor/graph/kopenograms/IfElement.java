/*
 * If group: a row of branch columns painted side by side. Its width is the sum of the branch
 * widths, and its body height is the tallest branch body, which is handed to every branch so the
 * columns line up.
 */
package valritor.graph.kopenograms;

import valritor.KopenogramUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IfElement extends AKopenogramElement {

	private List<IfBranchElement> branches = new ArrayList<IfBranchElement>();

	private IfBranchElement processedBranch;

	private boolean inClause;

	public IfElement(final String title, final AKopenogramElement parent) {
		super(title, parent);
	}

	@Override
	public void paint(Graphics2D painter) {
		// The base placement comes first so the label is drawn at the group's top. The override
		// then moves Y below the label for the branches.
		super.preparePaintPos();
		paintLabel(painter);
		preparePaintPos();
		Iterator<IfBranchElement> iter = branches.iterator();
		Dimension startPaintPos = new Dimension(getX(), getY());

		while (iter.hasNext()) {
			IfBranchElement current = iter.next();
			current.setBodyHeight(getBodyHeight());
			current.paint(painter, startPaintPos);
			// Each next branch starts at the previous one's right edge. Example: branches 100 and
			// 80 wide starting at X 20 are placed at 20 and 120.
			startPaintPos.setSize(current.getX() + current.getWidth(), current.getY());
		}
		
		// Lets the next sibling stack under the whole group.
		setLastPaintedElement(this);
	}

	public void addClause(final IfBranchElement clause) {
		clause.setHeadColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.DECS_DARK_COLOR));
		clause.setBodyColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.DECS_LIGHT_COLOR));
		this.processedBranch = clause;
		branches.add(processedBranch);
	}

	@Override
	public int getWidth() {
		Iterator<IfBranchElement> iter = branches.iterator();
		int width = 0;

		while (iter.hasNext()) {
			width += iter.next().getWidth();
		}
		return width;
	}

	@Override
	public void prepareDimensions() {
		Iterator<IfBranchElement> iter = branches.iterator();
		while (iter.hasNext()) {
			IfBranchElement branch = iter.next();
			branch.prepareDimensions();
			// Keeps the tallest branch body, never less than the default of 20.
			if (branch.getBodyHeight() >= this.getBodyHeight()) {
				this.setBodyHeight(branch.getBodyHeight());
			}
		}
	}

	@Override
	public void preparePaintPos() {
		super.preparePaintPos();
		this.setY(getY() + getLabelHeight());
	}

	public void startClause() {
		this.inClause = true;
	}

	public void stopClause() {
		this.inClause = false;
	}

	public boolean inClause() {
		return this.inClause;
	}
}
