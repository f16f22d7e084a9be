package valritor.editor;

import valritor.GUI.swing.prefmgr.IPrefPanelListener;

import javax.swing.JPanel;

/**
 * A facade to be implemented by a pref panel of an Editor
 */
public interface IEditorPrefPanel extends IPrefPanelListener
{
    /**
     * Returns the Swing panel holding the editor's preference controls.
     */
    JPanel getEditorPrefJPanel();
}
