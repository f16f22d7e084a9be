package valritor.debugmgr;

import valritor.pkgmgr.PkgMgrFrame;

import javax.swing.JButton;

/**
 * Makes the rows of a GrowableBox: a ParameterPanel of one type, tied to its dialog.
 */
public class FieldPanelsFactory
{
    private final AObjectBenchListenerDialog dialog;
    private final PkgMgrFrame pmf;
    private final ParameterPanel.PanelType type;

    public FieldPanelsFactory(AObjectBenchListenerDialog dialog, PkgMgrFrame pmf, ParameterPanel.PanelType type)
    {
        this.dialog = dialog;
        this.pmf = pmf;
        this.type = type;
    }

    /**
     * A new row whose + and - buttons are the ones given.
     */
    public ParameterPanel createPanel(JButton addButton, JButton removeButton)
    {
        ParameterPanel panel = new ParameterPanel(pmf, type, pmf.getObjectBench(), addButton, removeButton);
        panel.setParentDialog(dialog);
        return panel;
    }

    /**
     * A row of this factory left its box.
     */
    public void panelRemoved()
    {
        ParameterPanel.panelRemoved();
    }
}
