package valritor;

import valritor.utility.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Labels, dialog texts and settings of the IDE, read from the plain resource files beside this
 * class: "labels", "dialogs" and "valritor.defs".
 */
public final class Config
{
    /** The user's own editor settings; the defaults of the settings file stand behind them. */
    public static final Properties moeUserProps = new Properties();

    private static final Properties labels = load("labels");
    private static final Properties dialogs = load("dialogs");
    private static final Properties defs = load("valritor.defs");

    /**
     * The label of a key, or the key itself when there is none.
     */
    public static String getString(String key)
    {
        return labels.getProperty(key, key);
    }

    /**
     * The text of a dialog key, or null when there is none.
     */
    public static String getDialogText(String key)
    {
        return dialogs.getProperty(key);
    }

    /**
     * A setting: from the properties given, else from the settings file, else the default.
     */
    public static String getPropString(String key, String def, Properties props)
    {
        String value = props == null ? null : props.getProperty(key);
        return value != null ? value : defs.getProperty(key, def);
    }

    public static String getPropString(String key, String def)
    {
        return getPropString(key, def, null);
    }

    public static int getPropInteger(String key, int def)
    {
        String value = getPropString(key, null);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            }
            catch (NumberFormatException nfe) {
                Debug.reportError("Bad integer setting " + key + ": " + value);
            }
        }
        return def;
    }

    public static boolean getPropBoolean(String key, boolean def)
    {
        String value = getPropString(key, null);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    /**
     * Whether the class popups offer the add and remove member submenus.
     */
    public static boolean isBlueJPlusPlus()
    {
        return getPropBoolean("valritor.plusplus", false);
    }

    /**
     * An image of the images folder beside this class.
     */
    public static ImageIcon getFixedImageAsIcon(String fileName)
    {
        URL url = Config.class.getResource("images/" + fileName);
        return url == null ? null : new ImageIcon(url);
    }

    private static Properties load(String name)
    {
        Properties props = new Properties();
        try (InputStream in = Config.class.getResourceAsStream(name)) {
            if (in != null) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        catch (IOException ioe) {
            Debug.reportError(ioe);
        }
        return props;
    }

    private Config()
    {
    }
}
