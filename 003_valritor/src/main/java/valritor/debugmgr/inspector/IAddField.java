package valritor.debugmgr.inspector;

import valritor.debugger.ADebuggerField;

/**
 * An inspector that shows a field added to its class at once.
 */
public interface IAddField
{
    void addField(ADebuggerField field, String access, String name);
}
