/*
 * A JDialog whose root pane binds Escape to hiding it; every constructor passes to JDialog, whose
 * setup calls createRootPane, so each one gets the binding.
 */
package valritor.GUI.swing.utility;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that closes when the user presses Escape.
 */
public class EscapeDialog extends JDialog
{
    public EscapeDialog(Frame owner)
    {
        super(owner);
    }

    public EscapeDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public EscapeDialog(Dialog owner)
    {
        super(owner);
    }

    /**
     * Escape runs the same as the window's close button.
     */
    @Override
    protected JRootPane createRootPane()
    {
        JRootPane pane = super.createRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has the
        // focus.
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        pane.getActionMap().put("escape", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Only hides the dialog, so for a modal one the call that showed it returns; the
                // dialog is not disposed.
                setVisible(false);
            }
        });
        return pane;
    }
}
