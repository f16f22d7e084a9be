package valritor.GUI.swing.utility;

import valritor.Config;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows the dialog texts of the "dialogs" file and lays out dialogs.
 */
public class DialogManager
{
    /**
     * Put OK and Cancel on the panel.
     */
    public static void addOKCancelButtons(JPanel panel, JButton okButton, JButton cancelButton)
    {
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
    }

    /**
     * Put the window in the middle of the screen.
     */
    public static void centreDialog(Window dialog)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dialog.getSize();
        dialog.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }

    /**
     * Ask the question of a dialog key, each "$" of its text replaced by the next text given.
     *
     * @return 0 for yes, 1 for no
     */
    public static int askQuestion(Component parent, String key, String... texts)
    {
        int answer = JOptionPane.showConfirmDialog(parent, getMessage(key, texts), "Question",
                JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.YES_OPTION ? 0 : 1;
    }

    public static void showError(Component parent, String key)
    {
        JOptionPane.showMessageDialog(parent, getMessage(key), "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(Component parent, String text)
    {
        JOptionPane.showMessageDialog(parent, text);
    }

    /**
     * The text of a dialog key with its "$" marks filled, or the key when it has no text.
     */
    public static String getMessage(String key, String... texts)
    {
        String message = Config.getDialogText(key);
        if (message == null) {
            return key;
        }
        for (String text : texts) {
            message = message.replaceFirst("\\$", java.util.regex.Matcher.quoteReplacement(text));
        }
        return message;
    }
}
