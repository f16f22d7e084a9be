/*
 * Builds a dialog that lists the fields of a class view, either static or instance ones depending
 * on the constructor flag, keeping only fields that lack a getter, a setter or both. Each field is
 * shown as a checkbox row. Clicking a row toggles it and updates a counter of checked rows shared
 * with the dialog. The OK button checks that a field and an accessor kind are chosen, then hands
 * each checked field to the class target's recorder role, asking only for the accessors that field
 * lacks. The constructor runs init, which fills the list model before the dialog is packed and
 * placed relative to the frame.
 */
package valritor.debugmgr;

import valritor.Config;
import valritor.GUI.swing.utility.DialogManager;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.AClsMemberRecorderRole;
import valritor.views.AMemberView;
import valritor.views.FieldView;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Accessor methods stands for getters and setters methods.
 * 
 * Dialog that allows adding getters and setters methods to a class or to its
 * selected fields.
 * 
 *
 */
public class AccessorMethodDeclarationDialog extends JDialog implements ActionListener{
        
    /**
     * The labels are read from Config once, when the class loads, so every dialog instance shares
     * them.
     */
    private static final String TITLE = Config.getString("recording.accessorMethodsDialog.title");
    private static final String INFO_LABEL = Config.getString("recording.accessorMethodDialog.infoLabel");
    private static final String SETTER_CHECKBOX_LABEL = Config.getString("recording.accessorMethodDialog.setterCheckbox");
    private static final String GETTER_CHECKBOX_LABEL = Config.getString("recording.accessorMethodDialog.getterCheckbox");
    private static final String OK_BUTTON_LABEL = Config.getString("recording.accessorMethodDialog.okButton");
    
    private JLabel infoLabel;
    private JButton okButton;
    private JCheckBox setterCheckBox;
    private JCheckBox getterCheckBox;
    
    private final PkgMgrFrame pmf;
    private final ClassTarget ct;
    /**
     * Decides whether static or instance members are listed, and is passed on to the role when
     * accessors are generated.
     */
    private final boolean isStatic;
    
    /**
     * Holds only fields missing at least one accessor; actionPerformed walks it to find the
     * checked rows.
     */
    private DefaultListModel<CheckListItem> model;
    
    /**
     * Count of checked rows, kept up to date by CheckListItem.setSelected; it starts at zero
     * because every item starts unselected.
     */
    private int numberOfSelectedFields;

    
    /**
     * init runs last, so the frame, target and static flag are already set when the list is built
     * from classView.
     */
    public AccessorMethodDeclarationDialog(PkgMgrFrame pmf, ClassTarget ct, View classView, boolean isStatic) {
        super.setTitle(TITLE);
        
        this.pmf = pmf;
        this.ct = ct;
        this.numberOfSelectedFields = 0;
        this.isStatic = isStatic;
        
        init(classView);
    }
    
    
    private void init(View classView) {
        infoLabel = new JLabel(INFO_LABEL);
        okButton = new JButton(OK_BUTTON_LABEL);
        setterCheckBox = new JCheckBox(SETTER_CHECKBOX_LABEL);
        getterCheckBox = new JCheckBox(GETTER_CHECKBOX_LABEL);
        
        final JScrollPane scrollPane = new JScrollPane();
        model = new DefaultListModel<CheckListItem>();
        JList<CheckListItem> fieldsList = new JList<CheckListItem>(model);
        fieldsList.setCellRenderer(new CheckListRenderer());
        
        List<FieldView> fields = null;
        List<MethodView> methods = null;
        // The static flag picks which member arrays are read; Arrays.asList wraps them in
        // fixed-size lists, which Collections.sort can still reorder in place.
        if (isStatic) {
            fields = Arrays.asList(classView.getAllStaticFields());
            methods = Arrays.asList(classView.getAllStaticMethods());
        } else {
            fields = Arrays.asList(classView.getAllInstanceFields());
            methods = Arrays.asList(classView.getAllInstanceMethods());
        }
        
        // Both lists are sorted by short description, so the rows appear in the order of that
        // text.
        Comparator<AMemberView> comparator = new InstanceMembersComparator();
        
        Collections.sort(fields, comparator);
        Collections.sort(methods, comparator);
        
        createCheckListItems(fields, methods);
        
        fieldsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                JList<?> list = (JList<?>) event.getSource();
                
                // Get index of item clicked
                int index = list.locationToIndex(event.getPoint());
                // Empty list: nothing was clicked
                if (index < 0) {
                    return;
                }
                // A click anywhere on a row toggles it, not only a click on its box; the toggle
                // goes through setSelected so the counter stays in step.
                CheckListItem item = (CheckListItem) list.getModel().getElementAt(index);

                // Toggle selected state
                item.setSelected(!item.isSelected());
                
                // Repaint cell
                list.repaint(list.getCellBounds(index, index));
            }
        });
        
        scrollPane.setViewportView(fieldsList);
        okButton.addActionListener(this);
        
        // Layout
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Across the dialog, the label and scroll pane span the full width, and the two checkboxes
        // sit left of the OK button, pushed apart by a gap that can stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(setterCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(getterCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 5, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(infoLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(scrollPane))
                .addContainerGap())

        );
        // Down the dialog, the scroll pane prefers 126 pixels and may grow; it sits between the
        // info label and the row of checkboxes and button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5,5,5)
                .addComponent(infoLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(okButton)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(setterCheckBox)
                        .addComponent(getterCheckBox)))
                .addContainerGap())
        );

        setLocationRelativeTo(pmf);
        // Closing the window disposes the dialog without generating anything.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // pack sizes the dialog to the preferred sizes from the layout.
        pack();
    }
    

    /**
     * Check selection of at least one checkbox and at least one field. And
     * then if at least one field is checked, make appropriate action based on checkboxes.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // If the list has fields, at least one field and one accessor type must be selected
        if (!model.isEmpty()) {
            // Both checks are skipped when the list is empty, so pressing OK with no rows just
            // closes the dialog.
            if (numberOfSelectedFields == 0) {
                DialogManager.showError(pmf, ("accessor-field-not-selected"));
                return;
            }

            if ((!setterCheckBox.isSelected() && !getterCheckBox.isSelected())) {
                DialogManager.showError(pmf, ("accessor-type-not-selected"));
                return;
            }
        }
        
        // Should add getter/setter
        AClsMemberRecorderRole role = null;
        // Only a role of type AClsMemberRecorderRole can add accessors; with any other role the
        // loop is skipped and the dialog closes with no change.
        if (ct.getRole() instanceof AClsMemberRecorderRole) {
            role = (AClsMemberRecorderRole) ct.getRole();
        }

        if (role != null) {
            for (int i = 0; i < model.size(); i++) {
                CheckListItem fieldItem = model.get(i);
                
                if (fieldItem.isSelected()) {
                    // A requested accessor is dropped when the field already has one. For example,
                    // with both boxes ticked and an existing getX, only the setter flag is true
                    // for field x.
                    boolean generateGetter = getterCheckBox.isSelected() && !fieldItem.isHasGetter() ? true : false;
                    boolean generateSetter = setterCheckBox.isSelected() && !fieldItem.isHasSetter() ? true : false;

                    // Called once per checked row, in list order.
                    role.doAddAccessorMethodForField(pmf, ct, fieldItem.getField(), generateGetter, generateSetter, isStatic);
                }
            }
        }

        dispose();
    }
    
    
    /**
     * CheckListItem class, representing a single row of the dialog list.
     */
    private class CheckListItem {
        /**
         * CheckListItem is an inner (non-static) class so that setSelected can update the
         * enclosing dialog's counter.
         */
        private final FieldView field;
        private boolean isSelected = false;
        private boolean hasSetter = false;
        private boolean hasGetter = false;

        
        public CheckListItem(FieldView field) {
            this.field = field;
        }
        

        public FieldView getField() {
            return field;
        }
        
        
        public boolean isSelected() {
            return isSelected;
        }
        
        
        /**
         * Set selected state. Updates the dialog's count of selected fields.
         * 
         * @param isSelected the isSelected to set
         */
        public void setSelected(boolean isSelected) {
            // The counter changes on every call, so it stays correct only when the value passed is
            // the opposite of the current state, as the click handler ensures.
            if (isSelected) {
                numberOfSelectedFields++;
            } else {
                numberOfSelectedFields--;
            }

            this.isSelected = isSelected;
        }


        public void setHasSetter(boolean hasSetter) {
            this.hasSetter = hasSetter;
        }
        
        
        public boolean isHasSetter() {
            return hasSetter;
        }
        
        
        public void setHasGetter(boolean hasGetter) {
            this.hasGetter = hasGetter;
        }
        
        
        public boolean isHasGetter() {
            return hasGetter;
        }
        
        
        @Override
        public String toString() {
            // The row text is the modifier keywords from java.lang.reflect.Modifier followed by
            // the field's long description.
            return Modifier.toString(field.getModifiers()) + " " + field.getLongDesc();
        }
    }
    
    
    /**
     * Create items representing single rows in the dialog list.
     * 
     * @param fields list of fields to fill in list
     * @param methods list of methods to check if setters or getters are there
     */
    private void createCheckListItems(List<FieldView> fields, List<MethodView> methods) {
        // For each field, every method name is scanned; a field with n methods costs n name
        // checks, and both flags can be set by different methods.
        for (int i = 0; i < fields.size(); i++) {
            // Fetch field
            FieldView field = fields.get(i);
            
            // Create a new CheckListItem from the field
            CheckListItem item = new CheckListItem(field);
            
            // Try to find getter/setter for the field
            for (int j = 0; j < methods.size(); j++) {
                String methodName = methods.get(j).getName();
                
                // Check if setter
                if (methodName.startsWith("set")) {
                    // After the three-letter "set" prefix is stripped, the rest is compared
                    // ignoring case, so setName or setname both match a field called name; return
                    // types and parameters are not checked.
                    String methodNameWithoutPrefix = methodName.substring(3, methodName.length());
                    
                    if (methodNameWithoutPrefix.equalsIgnoreCase(field.getName())) {
                        item.setHasSetter(true);
                    }
                }
                
                // Check if getter
                if (methodName.startsWith("get")) {
                    // Only the "get" prefix counts as a getter here, compared in the same
                    // case-insensitive way as setters.
                    String methodNameWithoutPrefix = methodName.substring(3, methodName.length());
                    
                    if (methodNameWithoutPrefix.equalsIgnoreCase(field.getName())) {
                        item.setHasGetter(true);
                    }
                }
            }
            
            // If not both accessors exist
            if (!item.isHasGetter() || !item.isHasSetter()) {
                // Fields that already have both accessors are left out of the list.
                model.addElement(item);
            }
        }
    }
    
    /**
     * Define list renderer to create CheckListItems from model
     */
    private class CheckListRenderer extends JCheckBox implements ListCellRenderer<CheckListItem> {
            
        /**
         * One JCheckBox instance is set up again and returned for every row. The list's own
         * selection and focus flags are ignored, so the check mark shows only the item's selected
         * state.
         */
        @Override
        public Component getListCellRendererComponent(JList<? extends CheckListItem> list, CheckListItem value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(value.isSelected());
            setFont(list.getFont());
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            setText(value.toString());
            
            return this;
        }
    }
    
    
    /**
     * Short descriptions are compared with String.compareTo, which is case-sensitive, so uppercase
     * letters sort before lowercase ones.
     */
    private class InstanceMembersComparator implements Comparator<AMemberView> {
        public int compare(AMemberView o1, AMemberView o2) {
            return o1.getShortDesc().compareTo(o2.getShortDesc());
        }
    }

}
