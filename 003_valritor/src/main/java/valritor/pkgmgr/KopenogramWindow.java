/*
 * Shows every recorded kopenogram of one class in a scrolling window. The constructor looks the
 * diagrams up once by the class's simple name, sizes a panel to fit them stacked, and paints each
 * diagram GAP pixels below the one before. With heights 100 and 50 and a widest diagram of 300,
 * the panel wants 341 by 211 pixels.
 */
package valritor.pkgmgr;

import valritor.graph.kopenograms.KopenogramStock;
import valritor.graph.kopenograms.MethodElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the kopenograms of a class's methods, one under another.
 */
public class KopenogramWindow extends JFrame
{
    private static final int GAP = 20;

    public KopenogramWindow(String className)
    {
        super("Kopenogram: " + className);
        // The text after the last dot is used, so "a.b.Shape" looks up "Shape", and a name with no
        // dot is used whole.
        List<MethodElement> methods = KopenogramStock.getMethodSet(className.substring(className.lastIndexOf('.') + 1));
        JPanel diagrams = new JPanel() {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // The translations go to a copy of the graphics, which is disposed afterwards, so
                // they never leak into Swing's own painting.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(GAP, GAP);
                for (MethodElement method : methods) {
                    method.paint(g2);
                    g2.translate(0, method.getDimension().height + GAP);
                }
                g2.dispose();
            }
        };
        int width = 0;
        int height = GAP;
        for (MethodElement method : methods) {
            Dimension d = method.getDimension();
            width = Math.max(width, d.width);
            height += d.height + GAP;
        }
        diagrams.setBackground(Color.WHITE);
        diagrams.setPreferredSize(new Dimension(width + 2 * GAP + 1, height + 1));
        add(new JScrollPane(diagrams));
        // The window is the panel plus margins, but never larger than 900 by 700 pixels.
        setSize(Math.min(width + 3 * GAP, 900), Math.min(height + 3 * GAP, 700));
    }
}
