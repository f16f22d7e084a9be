package valritor.debugmgr;

/**
 * A value the user picked, e.g. a bench object, as the text that names it in a call.
 */
public interface INamedValue
{
    String getCommand();
}
