package valritor.prefmgr;

import valritor.Config;

import java.awt.Font;

/**
 * The user's preferences, read from the settings file.
 */
public class PrefMgr
{
    private static final Font popupMenuFont = new Font("SansSerif", Font.PLAIN,
            Config.getPropInteger("valritor.menufont.size", 12));

    public static boolean getFlag(String key)
    {
        return Config.getPropBoolean(key, false);
    }

    public static Font getPopupMenuFont()
    {
        return popupMenuFont;
    }

    /**
     * @return the strength of the scope highlighting, 0 (none) to 20 (strong)
     */
    public static int getScopeHighlightStrength()
    {
        return Config.getPropInteger("valritor.editor.scopeHighlightingStrength", 20);
    }
}
