/*
 * Maps Java modifiers to three text forms: a dialog label, a UML symbol and a source keyword. Each
 * constant also records whether it is an access modifier. The declaration dialog uses the enum for
 * its choice lists and to turn a chosen label back into code, and getUMLModifier turns reflection
 * modifier bits into UML notation.
 */
package valritor.debugmgr;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public enum Modifier2String {

    PUBLIC(Modifier.PUBLIC, "public", "+", "public", true), 
    PROTECTED(Modifier.PROTECTED, "protected", "#", "protected", true), 
    /**
     * Its keyword text is empty, so choosing it writes no access keyword into the declaration.
     */
    PACKAGE_PRIVATE(6, "package private", "~", "", true), 
    PRIVATE(Modifier.PRIVATE, "private", "-", "private", true), 
    FINAL(Modifier.FINAL, "final", "", "final", false), 
    STATIC(Modifier.STATIC, "static", "", "static", false), 
    ABSTACT(Modifier.ABSTRACT, "abstract", "", "abstract", false), 
    DEFAULT(0, "default", "","default", false), 
    NONE(-1,"", "", "", false );

    private final int MODIFIER;
    /**
     * True only for PUBLIC, PROTECTED, PACKAGE_PRIVATE and PRIVATE; this flag drives both the
     * access-modifier list and the count.
     */
    public final boolean ACCESS_MODIFIER;
    public final String VIEW_STRING;
    public final String VIEW_STRING_UML;
    public final String CODE_INSET_STRING;

    Modifier2String (int modifier, 
            String displayText,
            String umlText,
            String codeInsert,
            boolean accessMod) {
        MODIFIER = modifier;
        VIEW_STRING = displayText;
        VIEW_STRING_UML = umlText;
        CODE_INSET_STRING = codeInsert;
        ACCESS_MODIFIER = accessMod;
    }
    
    static String[] getInterfaceAccessModifiersViewString() {
    	return new String[] {PUBLIC.VIEW_STRING};
    }
    
    /**
     * Modifier.toString gives space-separated keywords: PUBLIC|STATIC gives "public static", which
     * becomes "+ static". No access modifier adds "package private", which becomes "~", so STATIC
     * gives "~ static".
     */
    public static String getUMLModifier(int modifiers) {
    	String modifier = Modifier.toString(modifiers);
    	// The mask tests all three access bits together; only when none of them is set is the
    	// package-private label added in front.
    	if ((modifiers & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0)
    		modifier = (PACKAGE_PRIVATE.VIEW_STRING + " " + modifier).trim();
    	return modifier.replace(PUBLIC.VIEW_STRING, PUBLIC.VIEW_STRING_UML)
    			.replace(PROTECTED.VIEW_STRING, PROTECTED.VIEW_STRING_UML)
    			.replace(PACKAGE_PRIVATE.VIEW_STRING, PACKAGE_PRIVATE.VIEW_STRING_UML)
    			.replace(PRIVATE.VIEW_STRING, PRIVATE.VIEW_STRING_UML);
    }
    
    /**
     * Returns four labels in declaration order: public, protected, package private and private.
     */
    static String[] getAccessModifiersViewString() {
    	List<String> toReturn = new ArrayList<String>();
    	for (Modifier2String m2s: values()) {
    		if (m2s.ACCESS_MODIFIER) toReturn.add(m2s.VIEW_STRING);
    	}
    	return toReturn.toArray(new String[0]);
    }
    
    /**
     * The input is trimmed, then matched exactly against each label, so " private " gives PRIVATE.
     * An unknown label gives null.
     */
    static Modifier2String parseViewString(String viewString) {
    	for (Modifier2String m2s: values() ) {
    		if (m2s.VIEW_STRING.equals(viewString.trim())) return m2s;
    	}
    	return null;
    }
    
    /**
     * Counts the four constants flagged as access modifiers.
     */
    static int getAccessModifiersCount() {
    	int count = 0;
    	for (Modifier2String m2s: values() ) {
    		if (m2s.ACCESS_MODIFIER) count++;
    	}
    	return count;
    }
}
