package valritor.utility;

import javax.lang.model.SourceVersion;

/**
 * Checks on Java names.
 */
public class JavaNames
{
    /**
     * Whether the text is a Java identifier and no keyword.
     */
    public static boolean isIdentifier(String text)
    {
        return text != null && SourceVersion.isIdentifier(text) && !SourceVersion.isKeyword(text);
    }
}
