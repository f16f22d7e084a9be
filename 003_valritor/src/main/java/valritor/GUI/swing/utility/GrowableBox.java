package valritor.GUI.swing.utility;

import valritor.debugmgr.FieldPanelsFactory;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;

/**
 * A box of rows that the user adds and removes: each row comes from the factory with its own + and
 * - buttons. When the last row is removed an empty row with a single + button stands in its place.
 */
public class GrowableBox extends Box
{
    private final FieldPanelsFactory factory;
    private final Box emptyRow;

    /**
     * @param factory makes the rows
     * @param axis the layout axis of the box
     * @param gap the empty space around the rows, in pixels
     */
    public GrowableBox(FieldPanelsFactory factory, int axis, int gap)
    {
        super(axis);
        this.factory = factory;
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        this.emptyRow = Box.createHorizontalBox();
        JButton add = new JButton("+");
        add.addActionListener(e -> addRow(null));
        emptyRow.add(add);
        addRow(null);
    }

    /**
     * Remove the last row, as its - button would.
     */
    public void clickRemoveButton()
    {
        int count = getComponentCountWithoutEmpty();
        if (count > 0) {
            removeRow(getComponent(count - 1));
        }
    }

    /**
     * @return the number of rows, without the empty row
     */
    public int getComponentCountWithoutEmpty()
    {
        int count = 0;
        for (Component c : getComponents()) {
            if (c != emptyRow) {
                count++;
            }
        }
        return count;
    }

    private void addRow(Component after)
    {
        JButton add = new JButton("+");
        JButton remove = new JButton("-");
        Component row = factory.createPanel(add, remove);
        add.addActionListener(e -> addRow(row));
        remove.addActionListener(e -> removeRow(row));
        if (emptyRow.getParent() == this) {
            remove(emptyRow);
        }
        int index = after == null ? getComponentCount() : indexOf(after) + 1;
        add(row, index);
        changed();
    }

    private void removeRow(Component row)
    {
        remove(row);
        factory.panelRemoved();
        if (getComponentCount() == 0) {
            add(emptyRow);
        }
        changed();
    }

    private int indexOf(Component c)
    {
        Component[] all = getComponents();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == c) {
                return i;
            }
        }
        return all.length - 1;
    }

    private void changed()
    {
        revalidate();
        repaint();
        setSize(getPreferredSize());
    }
}
