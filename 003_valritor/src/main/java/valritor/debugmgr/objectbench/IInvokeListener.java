package valritor.debugmgr.objectbench;

import valritor.views.ConstructorView;
import valritor.views.MethodView;

/**
 * An Invoke listener.
 *
 */
public interface IInvokeListener {
    /**
     * Execute a method from an object bench reference.
     * @param mv the names of the object reference and the method
     */
    void executeMethod(MethodView mv);

    /**
     * Execute a constructor and assign it to an object bench reference.
     * @param cv the names of the object reference and the constructor
     */
    void callConstructor(ConstructorView cv);
}
