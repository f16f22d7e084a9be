/*
 * Shared dialog look: an empty border of 10 pixels above and below and 20 at the sides, and new OK
 * and Cancel buttons on each call.
 */
package valritor.GUI.swing;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * The look shared by the IDE's dialogs.
 */
public class BlueJTheme
{
    public static final Border generalBorder = BorderFactory.createEmptyBorder(10, 20, 10, 20);

    public static JButton getOkButton()
    {
        return new JButton("OK");
    }

    public static JButton getCancelButton()
    {
        return new JButton("Cancel");
    }
}
