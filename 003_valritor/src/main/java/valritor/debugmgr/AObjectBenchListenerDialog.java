package valritor.debugmgr;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.debugmgr.objectbench.IObjectBenchInterface;
import valritor.debugmgr.objectbench.IObjectBenchListener;
import valritor.debugmgr.objectbench.ObjectBenchEvent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Abstract class AObjectBenchListenerDialog, leaves the method insertText to be implemented in the subclass
 * Dialogs extending this class are for placing in the panel an object
 *
 */
public abstract class AObjectBenchListenerDialog extends EscapeDialog implements IObjectBenchListener, FocusListener
{
    /**
     * Counts dialogs of this type being shown, across all instances. It goes up only when a hidden
     * dialog is shown, and down on every setVisible(false) call.
     */
    private static int openedDialogues = 0;
    
    public static int getOpenedDialoguesCount() { return openedDialogues; }

  
    protected JTextField focusedTextField;
    private boolean listeningObjects;
    private IObjectBenchInterface bench;

    /**
     * Create a new non-modal dialog
     * @param frame Frame parent, used to pass to JDialog constructor
     * @param objectBench IObjectBench parent
     * @param title String title of the dialog
     */
    public AObjectBenchListenerDialog(JFrame frame, IObjectBenchInterface objectBench, String title)
    {
        this(frame, objectBench, title, false);
    }

    /**
     * ObjectBenchListenerDialog constructor
     * @param frame Frame parent of the dialog
     * @param objectBench IObjectBench parent
     * @param title String title of the dialog
     * @param modal boolean modal to pass to the JDialog constructor
     */
    public AObjectBenchListenerDialog(JFrame frame, IObjectBenchInterface objectBench, String title,
            boolean modal)
    {
        super(frame, title, modal);
        bench = objectBench; 
    }

    /**
     * Method called when a JTextField gain focus, used to select all the text inside
     */
    @Override
    public void focusGained(FocusEvent fe)
    {
        if (fe.getComponent() instanceof JTextField) {
            // Kept so that subclasses can tell which text field last gained focus. Selecting all
            // its text lets typing or an inserted value replace the old contents.
            focusedTextField = (JTextField) fe.getComponent();
            focusedTextField.selectAll();
        }
    }
    
    /**
     * Method called when a JTextField lose focus
     * Can be implemented eventually in subclasses
     */
    public void focusLost(FocusEvent fe)
    {
    }

    /**
     * Method managing the click on the object to send to insertText method
     * @see #insertText
     */  
    public void objectEvent(ObjectBenchEvent obe)
    {
        INamedValue value = obe.getValue();
        insertText(value);
    }
    
    /**
     * Method used to implement in the class which is extending this one, describing the action when a object in the bench is clicked
     * @param value named value passed to this method when a object is selected
     */
    public abstract void insertText(INamedValue value);

    /**
     * Bind the dialog to the parent object bench in order to wait for a clicked object
     */
    protected void startObjectBenchListening()
    {
        // The flag keeps the dialog registered at most once between a start and a stop. With a
        // null bench the dialog never listens.
        if (!listeningObjects && bench != null) {
            bench.addObjectBenchListener(this);
            listeningObjects = true;
        }
    }
    
    /**
     * Unbinds the dialog by the parent bench
     */
    protected void stopObjectBenchListening()
    {
        if (listeningObjects && bench != null) {
            bench.removeObjectBenchListener(this);
            listeningObjects = false;
        }
    }

    /**
     * Override setVisible, manage the start of the listening, if it's a new dialogue or when it is closed and the setVisible is called with false argument
     * Call anyway the super method on JDialog
     */
    public void setVisible(boolean b)
    {
        if (b == true) {
            // Listening and counting happen before super.setVisible, because for a modal dialog
            // that call blocks until the dialog is closed.
            startObjectBenchListening();  
            if (!isVisible()) {
                openedDialogues++;
            }
        }
        else 
        {
            stopObjectBenchListening();
            if (isVisible()) {
                openedDialogues--;
            }
        }

        super.setVisible(b);
        
        // The panel count is reset only after the dialog has been hidden.
        if (!b) {
            ParameterPanel.resetNumberOfPanels();
        }
    }

    
    
}
