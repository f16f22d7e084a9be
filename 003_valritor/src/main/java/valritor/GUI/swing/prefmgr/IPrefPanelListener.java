/*
 * A marker interface with no methods to implement.
 */
package valritor.GUI.swing.prefmgr;

public interface IPrefPanelListener
{
}
