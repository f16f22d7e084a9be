package valritor.debugger;

/**
 * A class as the debugger shows it.
 */
public abstract class ADebuggerClass
{
}
