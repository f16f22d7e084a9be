/*
 * Holds error code strings as constants, each value equal to its field name.
 */
package valritor.parser;

public class JavaErrorCodes {
	public static final String BJ000 = "BJ000"; 
	public static final String BJ001 = "BJ001";
	public static final String BJ002 = "BJ002";
	public static final String BJ003 = "BJ003";
}
