/*
 * Gives a string of spaces as wide as the configured editor tab size.
 */
package valritor.pkgmgr.target.role;

import valritor.Config;

class RoleUtils {
	private static final String spaces = "                                 ";

	private RoleUtils() {
	}

	public static String getIndentString() {
		// Capping at spaces.length() keeps substring in bounds; the default tab size is 4.
		int ts = Math.min
			(Config.getPropInteger("bluej.editor.tabsize", 4),
				spaces.length());
		return spaces.substring(0, ts);
	}
}
