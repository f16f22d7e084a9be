package valritor.debugger;

import valritor.debugger.gentype.AJavaType;

/**
 * A field of an object that the debugger shows.
 */
public abstract class ADebuggerField
{
    public abstract String getName();

    /**
     * @return the bits of java.lang.reflect.Modifier
     */
    public abstract int getModifiers();

    /**
     * @return the value as it is shown, e.g. "3", "\"ab\"" or "null"
     */
    public abstract String getValueString();

    /**
     * @param expectedType the type the value is known to have, or null for the field's own type
     * @return the value as a debugger object
     */
    public abstract ADebuggerObject getValueObject(AJavaType expectedType);
}
