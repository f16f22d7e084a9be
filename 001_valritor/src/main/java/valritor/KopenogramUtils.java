/*
 * Keeps the colours and arrow images used to draw kopenograms in static fields, one per public
 * string key. The set methods store a value under its key and the get methods return it, so a key
 * never set reads back as null. Any key not listed makes all four methods throw
 * UnsupportedOperationException, and a null key throws NullPointerException from the string
 * switch.
 */
package valritor;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class KopenogramUtils {
	/**
	 * The private constructor blocks instances, so all access goes through the static members.
	 */
	private KopenogramUtils() {}
	
	// method
	public static final String METHOD_DARK_COLOR = "colour.kopenogram.method_head";
	private static Color methodDarkColor;
	public static final String METHOD_LIGHT_COLOR = "colour.kopenogram.method_body";
	private static Color methodLightColor;

	// decisions
	public static final String DECS_DARK_COLOR = "colour.kopenogram.decs_head";
	private static Color decsDarkColor;
	public static final String DECS_LIGHT_COLOR = "colour.kopenogram.decs_body";
	private static Color decsLightColor;

	// iterations
	public static final String ITER_DARK_COLOR = "colour.kopenogram.iter_head";
	private static Color iterDarkColor;
	public static final String ITER_LIGHT_COLOR = "colour.kopenogram.iter_body";
	private static Color iterLightColor;
	
	// action
	public static final String ACTION_COLOR = "colour.kopenogram.action";
	private static Color actionColor;
	
	// return
	public static final String RETURN_COLOR = "colour.kopenogram.return";
	private static Color returnColor;
	
	// label
	public static final String LABEL_COLOR = "colour.kopenogram.label";
	private static Color labelColor;
	
	// synchronized
	public static final String SYNCH_DARK_COLOR = "colour.kopenogram.synch_head";
	private static Color synchDarkColor;
	public static final String SYNCH_LIGHT_COLOR = "colour.kopenogram.synch_body";
	private static Color synchLightColor;
	
	// try catch
	public static final String EXC_HEAD_COLOR = "colour.kopenogram.exc_head";
	private static Color excHeadColor;
	public static final String TRY_BODY_COLOR = "colour.kopenogram.try_body";
	private static Color tryBodyColor;
	public static final String CATCH_BODY_COLOR = "colour.kopenogram.catch_body";
	private static Color catchBodyColor;
	
	// images
	public static final String WHITE_LEFT_ARROWS = "image.kopen.whiteLeftArrows";
	private static BufferedImage whiteLeftArrows;
	public static final String LEFT_ARROWS = "image.kopen.leftArrows";
	private static BufferedImage leftArrows;
	public static final String CONTINUE_ARROWS = "image.kopen.contArrows";
	private static BufferedImage continueArrows;
	public static final String DOWN_ARROW = "image.kopen.downArrow";
	private static BufferedImage downArrow;
	public static final String UP_ARROW = "image.kopen.upArrow";
	private static BufferedImage upArrow;
	public static final String THROW_ARROW = "image.kopen.throwArrow";
	private static BufferedImage throwArrow;
	
	/**
	 * Fixed arrow size of 58 by 14. Nothing in this class checks stored images against it.
	 */
	public static final int ARROW_IMAGE_WIDTH = 58;
	public static final int ARROW_IMAGE_HEIGHT = 14;


	/**
	 * Returns the colour stored under the key, or null if that key has not been set yet. For
	 * example, asking for ACTION_COLOR before setKopenogramColor(ACTION_COLOR, c) returns null.
	 */
	public static Color getKopenogramColor(String colorName) {
		switch(colorName) {
		case METHOD_DARK_COLOR:
			return methodDarkColor;
		case METHOD_LIGHT_COLOR:
			return methodLightColor;
		case DECS_DARK_COLOR:
			return decsDarkColor;
		case DECS_LIGHT_COLOR:
			return decsLightColor;
		case ITER_DARK_COLOR:
			return iterDarkColor;
		case ITER_LIGHT_COLOR:
			return iterLightColor;
		case ACTION_COLOR:
			return actionColor;
		case RETURN_COLOR:
			return returnColor;
		case LABEL_COLOR:
			return labelColor;
		case SYNCH_DARK_COLOR:
			return synchDarkColor;
		case SYNCH_LIGHT_COLOR:
			return synchLightColor;
		case EXC_HEAD_COLOR:
			return excHeadColor;
		case TRY_BODY_COLOR:
			return tryBodyColor;
		case CATCH_BODY_COLOR:
			return catchBodyColor;
		default:
			// A misspelled key fails here instead of quietly reading as null.
			throw new UnsupportedOperationException("Unknown color");
		}
	}

	/**
	 * Replaces whatever colour the key held. A null colour is stored as given, so later reads of
	 * that key return null.
	 */
	public static void setKopenogramColor(String colorName, Color color) {
		switch(colorName) {
		case METHOD_DARK_COLOR:
			methodDarkColor = color;
			break;
		case METHOD_LIGHT_COLOR:
			methodLightColor = color;
			break;
		case DECS_DARK_COLOR:
			decsDarkColor = color;
			break;
		case DECS_LIGHT_COLOR:
			decsLightColor = color;
			break;
		case ITER_DARK_COLOR:
			iterDarkColor = color;
			break;
		case ITER_LIGHT_COLOR:
			iterLightColor = color;
			break;
		case ACTION_COLOR:
			actionColor = color;
			break;
		case RETURN_COLOR:
			returnColor = color;
			break;
		case LABEL_COLOR:
			labelColor = color;
			break;
		case SYNCH_DARK_COLOR:
			synchDarkColor = color;
			break;
		case SYNCH_LIGHT_COLOR:
			synchLightColor = color;
			break;
		case EXC_HEAD_COLOR:
			excHeadColor = color;
			break;
		case TRY_BODY_COLOR:
			tryBodyColor = color;
			break;
		case CATCH_BODY_COLOR:
			catchBodyColor = color;
			break;
		default:
			// Unknown keys are rejected, so no field is written for them.
			throw new UnsupportedOperationException("Unknown color");
		}
	}

	/**
	 * Reads the image stored under the key in the same way as the colour getter. It returns null
	 * until setKopenogramArrowImage has stored that key.
	 */
	public static BufferedImage getKopenogramArrowImage(String imageName) {
		switch(imageName) {
		case WHITE_LEFT_ARROWS:
			return whiteLeftArrows;
		case LEFT_ARROWS:
			return leftArrows;
		case CONTINUE_ARROWS:
			return continueArrows;
		case DOWN_ARROW:
			return downArrow;
		case UP_ARROW:
			return upArrow;
		case THROW_ARROW:
			return throwArrow;
		default:
			throw new UnsupportedOperationException("Unknown image name");
		}
	}

	/**
	 * Stores the image reference under the key and replaces any earlier one. Passing null resets
	 * the key to its unset state.
	 */
	public static void setKopenogramArrowImage(String imageName, BufferedImage image) {
		switch(imageName) {
		case WHITE_LEFT_ARROWS:
			whiteLeftArrows = image;
			break;
		case LEFT_ARROWS:
			leftArrows = image;
			break;
		case CONTINUE_ARROWS:
			continueArrows = image;
			break;
		case DOWN_ARROW:
			downArrow = image;
			break;
		case UP_ARROW:
			upArrow = image;
			break;
		case THROW_ARROW:
			throwArrow = image;
			break;
		default:
			throw new UnsupportedOperationException("Unknown image name");
		}
	}

}
