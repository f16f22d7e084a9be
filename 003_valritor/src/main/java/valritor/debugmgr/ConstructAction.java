/*
 * Wraps a constructor view as a Swing action labelled with the given description; performing it
 * passes that constructor to the invoke listener's callConstructor, which does the actual work.
 */
package valritor.debugmgr;

import valritor.debugmgr.objectbench.IInvokeListener;
import valritor.views.ConstructorView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConstructAction extends AbstractAction  {
    private ConstructorView constructor;
    private IInvokeListener invokeListener;
    
    
    public ConstructAction(ConstructorView cv, IInvokeListener il,String desc) {
        super(desc);
        this.constructor=cv;
        this.invokeListener=il;
                
        
    }
    @Override
	public void actionPerformed(ActionEvent e) {
        this.invokeListener.callConstructor(this.constructor);
    }
}
