package valritor.GUI.swing.utility;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * A label that shows each line of its text on a line of its own.
 */
public class MultiLineLabel extends Box
{
    private final float alignment;
    private Color foreground;

    public MultiLineLabel(String text, float alignment)
    {
        super(BoxLayout.Y_AXIS);
        this.alignment = alignment;
        setText(text);
    }

    /**
     * Replace the shown lines with the lines of the text.
     */
    public void setText(String text)
    {
        removeAll();
        if (text != null && !text.isEmpty()) {
            for (String line : text.split("\n")) {
                JLabel label = new JLabel(line);
                label.setAlignmentX(alignment);
                if (foreground != null) {
                    label.setForeground(foreground);
                }
                add(label);
            }
        }
        revalidate();
        repaint();
    }

    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        foreground = color;
        for (Component c : getComponents()) {
            c.setForeground(color);
        }
    }
}
