/*
 * Shows a small dialog that asks for an expression and passes it to an ObjectWrapper as the
 * object's new value. The constructor builds and shows the dialog, then stores the wrapper and
 * publishes itself through the static instance and isCreated fields, which hiding the dialog
 * clears again. OK hands the typed text to the wrapper, together with the inspector when one was
 * given, while Cancel hands it null; both then hide the dialog. Text chosen elsewhere arrives
 * through insertText and replaces the field's contents.
 */
package valritor.debugmgr;

import valritor.debugmgr.inspector.AInspector;
import valritor.debugmgr.objectbench.IObjectBenchInterface;
import valritor.debugmgr.objectbench.ObjectWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ChangeValueDialog extends AObjectBenchListenerDialog {

    /**
     * True from the end of construction until a dialog is hidden, when the componentHidden
     * listener clears it again.
     */
    public static boolean isCreated = false;
    /**
     * Most recently built dialog, returned by getInstance; hiding any dialog sets it back to null.
     */
    private static ChangeValueDialog instance;
    private JLabel infoLabel;
    private JTextField valueField;
    private JButton okButton;
    private JButton cancelButton;
    private final ObjectWrapper objectWrapper;
    /**
     * Optional; when set, OK passes it along with the expression, otherwise the single-argument
     * changeValue is used.
     */
    private AInspector inspector;

    public static ChangeValueDialog getInstance() {
        return instance;
    }

    // delegates to the other constructor and remembers the inspector
    public ChangeValueDialog(JFrame parentFrame, IObjectBenchInterface objectBench, String title, ObjectWrapper objectWrapper, AInspector inspector) {
        this(parentFrame, objectBench, title, objectWrapper);
        this.inspector = inspector;
    }

    public ChangeValueDialog(JFrame parentFrame, IObjectBenchInterface objectBench, String title, ObjectWrapper objectWrapper) {
        super(parentFrame, objectBench, title);

        makeDialog();
        setLocationRelativeTo(parentFrame);
        this.objectWrapper = objectWrapper;
        // Both shared fields are set only after makeDialog has created the components, so
        // getInstance never returns a dialog without its text field.
        isCreated = true;
        instance = this;

    }

    private void makeDialog() {

        // Any way of hiding the dialog, whether OK, Cancel or closing, resets the shared instance
        // and flag, so getInstance returns null afterwards.
        this.addComponentListener(new ComponentAdapter() {

			public void componentHidden(ComponentEvent e) {
                instance = null;
                isCreated = false;
            }
        });


        JPanel panel = new JPanel();
        valueField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        infoLabel = new JLabel();

        okButton.setText("Ok");
        cancelButton.setText("Cancel");
        infoLabel.setText("Enter the expression for new object value");

        okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

                // Only the five-argument constructor supplies an inspector; with the other one it
                // stays null and the plain changeValue is used.
                if (inspector == null)
                    objectWrapper.changeValue(valueField.getText());
                else
                    objectWrapper.changeValue(valueField.getText(), inspector);
                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

                // Cancel passes null instead of the field's text, so the wrapper is still called
                // once per dialog.
                objectWrapper.changeValue(null);
                setVisible(false);
            }
        });

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);

        // Horizontally the label and the field span the width, while the two 80-pixel buttons are
        // pushed right by a stretchable gap and followed by 16 pixels after Cancel.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        		.addContainerGap()
        		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(valueField)
        		.addGroup(layout.createSequentialGroup()
        		.addGap(0, 0, Short.MAX_VALUE)
        		.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        		.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addGap(16, 16, 16))
        		.addGroup(layout.createSequentialGroup()
        		.addComponent(infoLabel)
        		.addGap(0, 0, Short.MAX_VALUE)))
        		.addContainerGap()));

        // Vertically: the label, a gap that may grow, the field at its preferred height, an
        // unrelated-size gap, then both buttons on one baseline.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        		.addContainerGap()
        		.addComponent(infoLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        		.addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(okButton)
        		.addComponent(cancelButton))
        		.addContainerGap()));

        this.add(panel);

        this.pack();
        this.setVisible(true);
        // insertText writes into focusedTextField, so it is pointed at the only text field here.
        focusedTextField = valueField;

    }

    @Override
    public void insertText(INamedValue value) {

        // Replaces whatever was typed with the value's command text.
        focusedTextField.setText(value.getCommand());

    }

    /**
     * Same as above for plain text, written into the field unchanged.
     */
    public void insertText(String text) {
        focusedTextField.setText(text);
    }
}
