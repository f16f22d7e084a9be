package valritor.editor;

import valritor.GUI.swing.prefmgr.IPrefPanelListener;

import javax.swing.JPanel;

/**
 * A facade to be implemented by a pref panel of an EditorKeyBindings
 */
public interface IKeyBindingsPrefPanel extends IPrefPanelListener
{
    /**
     * Returns the Swing panel holding the key-binding preference controls.
     */
    JPanel getKeyBindingsPrefJPanel();
}
