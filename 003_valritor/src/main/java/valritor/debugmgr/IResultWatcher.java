package valritor.debugmgr;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.testmgr.record.AInvokerRecord;

/**
 * Hears how an invocation goes: its compile, its start and its end.
 */
public interface IResultWatcher
{
    void beginCompile();

    void beginExecution(AInvokerRecord ir);

    void putResult(ADebuggerObject result, String name, AInvokerRecord ir);

    void putError(String message, AInvokerRecord ir);

    void putException(ExceptionDescription exception, AInvokerRecord ir);

    void putVMTerminated(AInvokerRecord ir);
}
