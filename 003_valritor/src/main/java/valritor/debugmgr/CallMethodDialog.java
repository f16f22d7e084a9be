/*
 * Shows a window that lists method call signatures and runs the one the user selects when "Send
 * message" is pressed. The constructor builds and displays the whole frame. createMethodMenuItems
 * fills two things from the same loop: the `actions` map, from signature text to an
 * `InvokeAction`, and the `methodsList` rows. The button listener uses the selected row's text as
 * the key into that map, so the list and the map must stay in step.
 */
package valritor.debugmgr;

import valritor.debugmgr.objectbench.IInvokeListener;
import valritor.debugmgr.objectbench.InvokeAction;
import valritor.pkgmgr.target.role.AClassRole;
import valritor.views.ACallableView;
import valritor.views.MethodView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class CallMethodDialog extends JFrame
{
    private JComboBox<String> ancestorsComboBox;
    private JButton callMethodButton;
    private JLabel inheritedLabel;
    private JScrollPane scrollPane;
    private JList<String> methodsList;

    /**
     * Keyed by the exact signature string shown in the list. If two methods give the same
     * signature, the later one overwrites the earlier entry, so both rows run the later method.
     */
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private AClassRole classRole;

    public CallMethodDialog(List<ACallableView> methods, IInvokeListener invokeListener, Component parent, AClassRole classRole)
    {
        this.classRole = classRole;
        // The constructor both builds and shows the frame: initComponents ends with
        // setVisible(true), so the window is on screen when construction returns.
        initComponents(methods, invokeListener, parent);
    }

    private void initComponents(List<ACallableView> methods, IInvokeListener invokeListener, Component parent)
    {

        scrollPane = new JScrollPane();
        inheritedLabel = new JLabel();
        inheritedLabel.setText("Inherited from");
        ancestorsComboBox = new JComboBox<>();
        // The label and combo box take part in the layout but stay hidden, so only the list and
        // button are seen.
        inheritedLabel.setVisible(false);
        ancestorsComboBox.setVisible(false);
        callMethodButton = new JButton();
        callMethodButton.setText("Send message");
        
        // This call must come before setViewportView below, because it is the only place
        // `methodsList` is created. Without it the scroll pane would get null.
        createMethodMenuItems(methods, invokeListener);
        
        callMethodButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedValue returns null when nothing is selected, and HashMap.get(null)
                // then returns null, which the check below handles.
                Action action = actions.get(methodsList.getSelectedValue());
                // nothing to invoke while no method is selected
                if (action != null)
                {
                    action.actionPerformed(e);
                }
            }
        });
        
        scrollPane.setViewportView(methodsList);

        ancestorsComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the scroll pane is held at a fixed preferred width of 210. The hidden
        // combo box stretches to fill the space left beside the button.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(inheritedLabel)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(ancestorsComboBox,
                                                        0, GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(callMethodButton))
                                        .addComponent(scrollPane, GroupLayout.Alignment.LEADING,
                                                GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(inheritedLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ancestorsComboBox, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(callMethodButton))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // pack sizes the frame from the layout's preferred sizes. This must happen before
        // setLocationRelativeTo, which centres the window using its size.
        pack();
        setLocationRelativeTo(parent);
        // Closing disposes of the frame, so each dialog lives only as long as its window.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    private void createMethodMenuItems(List<ACallableView> methods, IInvokeListener invokeListener)
    {
        // One array slot per method, so list rows keep the order of `methods`.
        String[] signatures = new String[methods.size()];
        for (int i = 0; i < signatures.length; i++)
        {
            // Each element must be a MethodView, or this cast throws ClassCastException and the
            // dialog is never shown.
            MethodView m = (MethodView) methods.get(i);
            
            String signature = m.getCallSignature();
            Action action = new InvokeAction(m, invokeListener, signature);
            
            // The same signature string serves as the map key and the list row, which is what lets
            // the button listener find the action.
            actions.put(signature, action);
            signatures[i] = signature;
        }
        
        this.methodsList = new JList<>(signatures);
    }

}
