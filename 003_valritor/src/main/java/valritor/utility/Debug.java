package valritor.utility;

/**
 * Reports the IDE's own errors on the standard error stream.
 */
public class Debug
{
    public static void reportError(String error)
    {
        System.err.println("valritor: " + error);
    }

    public static void reportError(Throwable error)
    {
        System.err.println("valritor: " + error);
        error.printStackTrace();
    }
}
