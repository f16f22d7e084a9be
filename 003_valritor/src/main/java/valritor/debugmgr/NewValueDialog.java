/*
 * Shows a dialog for choosing a Java type and a target variable for a new value, then reports that
 * choice to the caller. The constructor stores the frame and result name; init then fills both
 * combo boxes, wires the listeners, lays out the window and shows it. Choosing another type has
 * the frame refill the caller's variable list for that type, and a new variable model is built
 * from it. After the dialog closes, callers read isCanceled, getVariableType and
 * getTargetVariable.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.debugger.gentype.AJavaType;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.TargetVariableView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class NewValueDialog extends AObjectBenchListenerDialog {

  private static final String TITLE = Config.getString("recording.newValueDialog.title");
  private static final String INFO_LABEL = Config.getString("recording.newValueDialog.label");
  private static final String OK_BUTTON_LABEL = Config.getString("recording.newValueDialog.okButton");
  private static final String CANCEL_BUTTON_LABEL = Config.getString("recording.newValueDialog.cancelButton");

  private static final int DIALOG_WIDTH = 420;
  private static final int DIALOG_HEIGHT = 130;

  private final JComboBox<AJavaType> types;
  private final JComboBox<TargetVariableView> variables;
  private final PkgMgrFrame pmf;
  private final String resultName;
  /**
   * Set only by the Cancel button; since the close box does nothing, OK is the only other way out
   * and it leaves this false.
   */
  private boolean canceled;

  /**
   * The type listener keeps using pmf, resultName and the caller's targetVariables list after
   * construction, and init shows the dialog, so both fields are assigned before init runs.
   */
  public NewValueDialog(final PkgMgrFrame pmf, final List<AJavaType> javaTypes,
      final List<TargetVariableView> targetVariables, final String resultName) {
    super(pmf, pmf.getObjectBench(), TITLE, true);

    super.setLocationRelativeTo(pmf);
    this.pmf = pmf;
    this.resultName = resultName;
    types = new JComboBox<>();
    variables = new JComboBox<>();

    init(javaTypes, targetVariables);
  }

  /**
   * Null when the type list was empty; otherwise the model starts with its first type selected.
   */
  public AJavaType getVariableType() {
    return (AJavaType) types.getSelectedItem();
  }

  /**
   * A null selection is not a String, so it falls through the cast and is returned as null.
   */
  public TargetVariableView getTargetVariable() {
    final Object selectedItem = variables.getSelectedItem();

    final TargetVariableView selectedVariable;

    // the combo box is editable, so the selection may be typed-in text
    if (selectedItem instanceof String) {
      selectedVariable = new TargetVariableView((String) selectedItem, 0);
    } else {
      selectedVariable = (TargetVariableView) selectedItem;
    }

    return selectedVariable;
  }

  public boolean isCanceled() {
    return canceled;
  }

  private void init(final List<AJavaType> javaTypes, final List<TargetVariableView> targetVariables) {
    // A DefaultComboBoxModel built from a non-empty array selects its first element, so both
    // combos start with a choice already made.
    types.setModel(new DefaultComboBoxModel<>(javaTypes.toArray(new AJavaType[0])));
    types.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        // The caller's list is reused: it is emptied and then refilled by the frame for the newly
        // chosen type, so it must be mutable, and the caller sees the refilled contents.
        targetVariables.clear();
        pmf.initNewValueDialogValues(targetVariables, null, getVariableType(), resultName);
        // The old model was built from an array snapshot of the list, so the refilled entries only
        // appear through a new model.
        variables.setModel(new DefaultComboBoxModel<>(targetVariables.toArray(new TargetVariableView[0])));
        repaint();
      }
    });
    variables.setModel(new DefaultComboBoxModel<>(targetVariables.toArray(new TargetVariableView[0])));
    // Editable so the user may type a variable name that is not in the list; getTargetVariable
    // wraps such text.
    variables.setEditable(true);

    // With the close box disabled, the dialog ends only through OK or Cancel, which keeps the
    // canceled flag meaningful.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    final JLabel infoLabel = new JLabel(INFO_LABEL);
    final JButton okButton = new JButton(OK_BUTTON_LABEL);
    final JButton cancelButton = new JButton(CANCEL_BUTTON_LABEL);

    // OK leaves canceled false; callers then read the choices through the getters.
    okButton.addActionListener(e -> {
      setVisible(false);
      dispose();
    });

    cancelButton.addActionListener(e -> {
      setVisible(false);
      canceled = true;
      dispose();
    });

    setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
    setResizable(false);

    okButton.setSize(cancelButton.getPreferredSize());

    final GroupLayout layout = new GroupLayout(this.getContentPane());
    getContentPane().setLayout(layout);

    // Horizontally the type combo is fixed at 93 pixels while the variable combo stretches over
    // the rest of the row; the label and the button row, indented 48 pixels, start at the left
    // edge.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addComponent(types, GroupLayout.PREFERRED_SIZE, 93,
                    GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(variables, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(
                    GroupLayout.Alignment.LEADING).addComponent(infoLabel).addGroup(
                        layout.createSequentialGroup().addGap(48, 48, 48).addComponent(okButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton)))
                    .addGap(0, 39, Short.MAX_VALUE))).addContainerGap()));

    // Vertically the label comes first, then the two combos on a shared baseline, then the two
    // buttons on a shared baseline, with stretchable gaps between these rows.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(infoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addContainerGap(77, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(types, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .addComponent(variables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addContainerGap(77, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton)
                .addComponent(cancelButton))
            .addGap(10, 10, 10).addContainerGap(15, Short.MAX_VALUE)));

    // Shown at the end of init, so constructing the dialog also displays it.
    setVisible(true);
  }

  /**
   * Values offered by the object bench are ignored; the choice comes only from the two combo
   * boxes.
   */
  @Override
  public void insertText(final INamedValue value) {
  }
}
