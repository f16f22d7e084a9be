package valritor.debugmgr;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.testmgr.record.AInvokerRecord;

/**
 * An implementation of IResultWatcher whose methods do nothing. Subclasses override only the
 * notifications they are interested in.
 */
public class ResultWatcherAdapter
    implements IResultWatcher {


  /**
   * Like every method here, this is empty, so a subclass that overrides none of them receives
   * every notification and ignores it. Overrides need not call super, since these bodies keep no
   * state.
   */
  @Override
  public void beginCompile() {}

  /**
   * Called before execution starts.
   * 
   * @param ir the record of the invocation
   */
  @Override
  public void beginExecution(AInvokerRecord ir) {}

  /**
   * Called when there is a result object to display.
   * 
   * @param result the result object
   * @param name the name of the interaction
   * @param ir the record of the invocation
   */
  @Override
  public void putResult(ADebuggerObject result, String name, AInvokerRecord ir) {}

  /**
   * Called when an error occurred.
   * 
   * @param message the message of the failure
   * @param ir the record of the invocation
   */
  @Override
  public void putError(String message, AInvokerRecord ir) {}

  /**
   * Called when an exception caused the code being executed to terminate.
   * 
   * @param exception the exception being thrown
   * @param ir the record of the invocation
   */
  @Override
  public void putException(ExceptionDescription exception, AInvokerRecord ir) {}

  /**
   * Called when the virtual machine terminates (because of a call to System.exit or similar).
   */
  @Override
  public void putVMTerminated(AInvokerRecord ir) {}

}
