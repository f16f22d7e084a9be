package valritor.debugmgr.objectbench;

import valritor.views.MethodView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An invoke action.
 *
 */
public class InvokeAction extends AbstractAction {
    MethodView methodView;
    IInvokeListener invokeListener;

    /**
     * An invoke action.
     * @param methodView the method view
     * @param il the invoke listener
     * @param desc the action related text description
     */
    public InvokeAction(MethodView methodView, IInvokeListener il,
                        String desc) {
        // The description becomes the action's name, shown as button or menu text.
        super(desc);
        this.methodView = methodView;
        invokeListener = il; 
    }

    /**
     * Invoke the method.
     * @param e the invoke event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event itself is not used; a null listener fails here.
        invokeListener.executeMethod(methodView);
    }
}
