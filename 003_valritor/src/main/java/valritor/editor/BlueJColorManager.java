/*
 * Holds the colours used for syntax and scope highlighting as static state. Base colours are fixed
 * constants. The background and default colours are read from user properties once, when the class
 * loads. The border and wash colours for each node are derived by blending a base colour toward
 * the background by the current highlight strength. resetColors must run after the background is
 * known and again whenever the strength changes, which setHighlightStrength does, and
 * colorsForNode then hands out those cached pairs. Token colours are built separately and lazily
 * by getUserColors.
 */
package valritor.editor;

import valritor.Config;
import valritor.prefmgr.PrefMgr;

import java.awt.Color;

public final class BlueJColorManager
{
    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private BlueJColorManager()
    {
    }
    private static final Color BLUE_BASE = new Color(233, 233, 248);

    private static final Color BLUE_OUTER_BASE = new Color(188, 188, 210);

    /**
     * The background colour
     */
    private static Color backgroundColour = null;

    public static Color getBackgroundColour()
    {
        return backgroundColour;
    }

    public static Color getBlueBase()
    {
        return BLUE_BASE;
    }

    public static Color getBlueOuterBase()
    {
        return BLUE_OUTER_BASE;
    }

    /**
     * Token colours indexed by TokenType value; this stays null until getUserColors first runs, so
     * getColors returns null before that.
     */
    private static Color[] colors = null;

    public static Color[] getColors()
    {
        return colors;
    }
    private static final Color GREEN_BASE = new Color(225, 248, 225);

    private static final Color GREEN_INNER_BASE = new Color(210, 230, 210);

    private static final Color GREEN_OUTER_BASE = new Color(188, 218, 188);

    /**
     * The "default" colour (for unknown or unrecognised word parts)
     */
    private static Color defaultColour = null;

    public static Color getDefaultColour()
    {
        return defaultColour;
    }

    public static Color getGreenBase()
    {
        return GREEN_BASE;
    }

    public static Color getGreenInnerBase()
    {
        return GREEN_INNER_BASE;
    }

    public static Color getGreenOuterBase()
    {
        return GREEN_OUTER_BASE;
    }

    private static final Color PINK_BASE = new Color(248, 233, 248);

    public static Color getPinkBase()
    {
        return PINK_BASE;
    }

    private static final Color PINK_OUTER_BASE = new Color(210, 177, 210);

    public static Color getPinkOuterBase()
    {
        return PINK_OUTER_BASE;
    }

    /**
     * Runs initializeColors during class initialisation, so backgroundColour is set before any
     * blending reads it; initializeColors must not use the static colour fields declared further
     * down, which are not yet assigned at this point.
     */
    static
    {
        initializeColors();
    }

    private static final Color YELLOW_BASE = new Color(250, 250, 180);

    public static Color getYellowBase()
    {
        return YELLOW_BASE;
    }

    private static final Color YELLOW_OUTER_BASE = new Color(215, 215, 205);

    public static Color getYellowOuterBase()
    {
        return YELLOW_OUTER_BASE;
    }

    private static Color C1, C2, C3;

    private static Color I1, I2;

    private static Color M1, M2;

    private static Color S1, S2;

    /**
     * Starts from the stored preference; 0 means no highlighting and 20 is the full-colour scale
     * that the shorter getReducedColor overload passes on.
     */
    private static int strength = PrefMgr.getScopeHighlightStrength();

    /**
     * Set the strength of the highlighting in the pane where 0 is none.
     * 15 is 75% colour, 20 is max strength. 
     * Should be consistent with PrefMgr values.
     */
    public static void setHighlightStrength(final int strength)
    {
        BlueJColorManager.strength = strength;
        BlueJColorManager.resetColors();
    }
    
    /**
     * Uses 20 as the scale, so a strength of 20 yields the pure colour.
     */
    private static Color getReducedColor(int r, int g, int b, int strength)
    {
        return getReducedColor(r,g,b,strength,20);
    }

    /**
     * 
     * @param r - red
     * @param g - green
     * @param b - blue
     * @param strength - value for calculating brightness
     * @param max - maximum value for calculating brightness
     * @return Color after applying strength
     */
    public static Color getReducedColor(int r, int g, int b, int strength, int max)
    {
        // The background will be some level of white or offwhite
        final Color bg = getBackgroundColour();
        // determine how much of the pure color we will use
        final double factor = strength / ((float) max);
        // factor and other sum to 1, so each channel is a weighted mix of the colour and the
        // background, and Math.min caps each channel at 255. Example: strength 15 over max 20
        // gives factor 0.75; red 233 over a background red of 255 gives 233*0.75 + 255*0.25 =
        // 238.5, which the cast cuts to 238.
        final double other = 1.0 - factor;
        // merge and draw the color
        final int nr = Math.min((int) ((r * factor) + (bg.getRed() * other)), 255);
        final int ng = Math.min((int) ((g * factor) + (bg.getGreen() * other)), 255);
        final int nb = Math.min((int) ((b * factor) + (bg.getBlue() * other)), 255);
        return new Color(nr, ng, nb);
    }

    public static boolean isHighlightOff()
    {
        // With strength 0 the factor is 0, so every derived colour equals the background.
        return strength == 0;
    }

    /**
     * Determines the colours to render the node
     *
     * @return a border colour and a wash colour for the node
     */
    public static Color[] colorsForNode(final IParsedNode node)
    {
        // Inner nodes are checked first, so an inner node of any type gets this pair, with the
        // background as its wash.
        if (node.isInner())
        {
            return new Color[]{C3, getBackgroundColour()};
        }
        else if (node.getNodeType() == NodeType.METHODDEF)
        {
             return new Color[]{M1, M2};
        }
        else if (node.getNodeType() == NodeType.ITERATION)
        {
             return new Color[]{I1, I2};
        }
        else if (node.getNodeType() != NodeType.SELECTION && node.getNodeType() != NodeType.NONE)
        {
            // Reached by TYPEDEF, FIELD, EXPRESSION and COMMENT nodes; SELECTION and NONE fall
            // through to the last pair.
            return new Color[]{C1, C2};
        }
        else
        {
            return new Color[]{S1, S2};
        }
    }

    private static Color getGreenWash()
    {
        return getReducedColor(getGreenBase());
    }

    private static Color getGreenContainerBorder()
    {
        return getReducedColor(getGreenOuterBase());
    }

    private static Color getGreenBorder()
    {
        return getReducedColor(getGreenInnerBase());
    }

    private static Color getBlueBorder()
    {
        return getReducedColor(getBlueOuterBase());
    }

    private static Color getBlueWash()
    {
        return getReducedColor(getBlueBase());
    }

    private static Color getPinkBorder()
    {
        return getReducedColor(getPinkOuterBase());
    }

    private static Color getPinkWash()
    {
        return getReducedColor(getPinkBase());
    }

    /**
     * Blends at the current strength on the default scale of 20.
     */
    private static Color getReducedColor(final Color c)
    {
        return getReducedColor(c.getRed(), c.getGreen(), c.getBlue(), strength);
    }

    private static Color getYellowBorder()
    {
        return getReducedColor(getYellowOuterBase());
    }

    private static Color getYellowWash()
    {
        return getReducedColor(getYellowBase());
    }

    /**
     * Recomputes every cached border and wash from the base constants at the current strength.
     * Call it again after the background or the strength changes, because colorsForNode only reads
     * these cached values.
     */
    public static void resetColors()
    {
        C1 = getGreenContainerBorder();
        C2 = getGreenWash();
        C3 = getGreenBorder();
        M1 = getYellowBorder();
        M2 = getYellowWash();
        S1 = getBlueBorder();
        S2 = getBlueWash();
        I1 = getPinkBorder();
        I2 = getPinkWash();
    }

    /**
     * Built on the first call and reused afterwards, so later property changes are not picked up.
     * The array has getTokenTypeAmount slots indexed by TokenType value, and any type not assigned
     * here keeps a null slot. The operator colour is fixed rather than read from properties.
     */
    public static Color[] getUserColors()
    {
        if (colors == null)
        {
            colors = new Color[TokenType.getTokenTypeAmount()];
            int colorInt = getPropHexInt(
                    "comment",
                    0x1a1a80);
            colors[TokenType.COMMENT1.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "javadoc",
                    0x1a1a80);
            colors[TokenType.COMMENT2.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "stand-out",
                    0xee00bb);
            colors[TokenType.COMMENT3.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "keyword1",
                    0x660033);
            colors[TokenType.KEYWORD1.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "keyword2",
                    0xcc8033);
            colors[TokenType.KEYWORD2.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "keyword3",
                    0x006699);
            colors[TokenType.KEYWORD3.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "primitive",
                    0xcc0000);
            colors[TokenType.PRIMITIVE.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "string",
                    0x339933);
            colors[TokenType.LITERAL1.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "label",
                    0x999999);
            colors[TokenType.LABEL.getValue()] = new Color(colorInt);

            colorInt = getPropHexInt(
                    "invalid",
                    0xff3300);
            colors[TokenType.INVALID.getValue()] = new Color(colorInt);

            colors[TokenType.OPERATOR.getValue()] = new Color(0xcc9900);
        }
        return colors;
    }

    /**
     * Reads a user property as hexadecimal text without a prefix. Integer.parseInt throws
     * NumberFormatException on null or non-hex input, so a missing or malformed value yields def.
     */
    private static int getPropHexInt(final String propName, final int def)
    {
        final String strVal = Config.getPropString(propName, null,Config.moeUserProps);
        try
        {
            return Integer.parseInt(strVal, 16);
        }
        catch (final NumberFormatException nfe)
        {
            return def;
        }
    }

    /**
     * Sets only the default and background colours, and is called from the static initialiser
     * before the later static fields are assigned.
     */
    private static void initializeColors()
    {
        int colorInt = getPropHexInt(
                "other",
                0x000000);
        defaultColour = new Color(colorInt);

        colorInt = getPropHexInt(
                "background",
                0x000000);
        backgroundColour = new Color(colorInt);
    }
}
