/*
 * Provides a dialog where the user builds an expression as text, then writes it back as a new
 * entry of a combo box passed in by the caller. The expression can be a method call on an
 * object-bench object, a static call, or a lambda over a given type. The constructor stores the
 * owner frame, the target combo and an optional lambda type, then makeFrame builds the widgets.
 * makeFrame fills the object combo from the bench, recording each object's class name in className
 * in step, and fills the parameter-method combo from the lambda type. The choose and create
 * buttons append to or reset the text area, and Apply copies its text into the target combo and
 * disposes the dialog.
 */
package valritor.parametrproject;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.ACallableView;
import valritor.views.MethodView;
import valritor.views.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class ParametrFrame extends EscapeDialog {

    /**
     * Source of the object bench and of the project package, which load bench and project classes
     * by name.
     */
    private PkgMgrFrame pmf;
    /**
     * Combo that receives the finished expression on Apply; it is owned by the caller and only has
     * an item added and selected here.
     */
    private JComboBox<String> component;
    /**
     * Parameter type of the lambda being built; null means no lambda is wanted and the lambda
     * controls are hidden, while the names int, double and long are treated as primitives.
     */
    private AJavaType lambdaType;
    private View v;
    private javax.swing.JButton staticMethodButton;
    private javax.swing.JButton declaredMethodsButton;
    private javax.swing.JButton createLambdaButton;
    private javax.swing.JButton parametrMethodsButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JComboBox<String> declaredMethodsCombo;
    private javax.swing.JComboBox<String> parametrMethodsCombo;
    private javax.swing.JLabel declaredMethodsLabel;
    private javax.swing.JLabel staticMethodsLabel;
    private javax.swing.JLabel parametrMethodsLabel;
    private javax.swing.JLabel createLambdaLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JLabel objectLabel;
    private javax.swing.JComboBox<String> objectCombo;
    private javax.swing.JButton objectButton;

    public ParametrFrame(JDialog dialog, PkgMgrFrame pmf, JComboBox<String> component, AJavaType lambdaType) {
        super(dialog);
        setLocationRelativeTo(dialog);
        this.pmf = pmf;
        this.component = component;
        this.lambdaType = lambdaType;
        // Runs last because makeFrame reads pmf and lambdaType while filling the combos; className
        // is already an empty list here, since field initializers run before the constructor body.
        makeFrame();
    }

    public void makeFrame() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        declaredMethodsLabel = new javax.swing.JLabel();
        staticMethodsLabel = new javax.swing.JLabel();
        parametrMethodsLabel = new javax.swing.JLabel();
        declaredMethodsCombo = new javax.swing.JComboBox<>();
        staticMethodButton = new javax.swing.JButton();
        declaredMethodsButton = new javax.swing.JButton();
        createLambdaLabel = new javax.swing.JLabel();
        createLambdaButton = new javax.swing.JButton();
        parametrMethodsCombo = new javax.swing.JComboBox<>();
        parametrMethodsButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        objectLabel = new javax.swing.JLabel();
        objectCombo = new javax.swing.JComboBox<>();
        objectButton = new javax.swing.JButton();

        // With no horizontal scroll bar and line wrap turned on below, a long expression wraps
        // onto new rows and scrolls only vertically.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);


        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);


        declaredMethodsLabel.setText("declared methods: ");

        staticMethodsLabel.setText("static methods: ");

        parametrMethodsLabel.setText("parametr methods: ");


        // The model is still empty at this point; it is replaced by doChooseObject once an object
        // is picked.
        declaredMethodsCombo.setSelectedIndex(-1);

        staticMethodButton.setText("choose");
        // Hands control to the owner frame's library-call dialog instead of appending text
        // directly.
        staticMethodButton.addActionListener(ae -> {
            showStaticOperation();
        });

        declaredMethodsButton.setText("choose");
        // The text appended here has the object's name first, so an object must be chosen and its
        // methods loaded through doChooseObject before this button does anything.
        declaredMethodsButton.addActionListener(ae -> {
            // Appends "objectName.method(params)": the object's bench name, a dot, and the
            // signature with its return type removed. Nothing is appended until both are chosen.
            if (objectCombo.getSelectedItem() != null && declaredMethodsCombo.getSelectedItem() != null)
                jTextArea1.append(objectCombo.getSelectedItem().toString()+"."+declaredMethodsCombo.getSelectedItem().toString());

        });

        createLambdaLabel.setText("create lambda: ");

        createLambdaButton.setText("create");
        createLambdaButton.addActionListener(ae -> {
            // Replaces the whole text area, so anything built before pressing create is lost.
            createLambda();
        });

        // getParametrMethod returns null for these three names and dereferences lambdaType, so
        // they and null get an empty model instead of a call.
        if (lambdaType == null || lambdaType.toString().equals("int") || lambdaType.toString().equals("double")
                || lambdaType.toString().equals("long"))
            parametrMethodsCombo.setModel(new javax.swing.DefaultComboBoxModel<>());
        else
            parametrMethodsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(getParametrMethod()));

        parametrMethodsButton.setText("choose");
        parametrMethodsButton.addActionListener( ae -> {
            // "x" is the parameter name that createLambda writes for non-primitive types, so "(T
            // x)->" followed by this gives "(T x)->x.method(...)". An empty combo appends nothing.
            if (parametrMethodsCombo.getSelectedItem() != null)
                jTextArea1.append("x." + parametrMethodsCombo.getSelectedItem().toString());
        });

        // Besides hiding the controls, this keeps createLambda, which calls lambdaType.toString(),
        // out of reach when there is no lambda type.
        if(lambdaType == null){
            createLambdaLabel.setVisible(false);
            createLambdaButton.setVisible(false);
            parametrMethodsCombo.setVisible(false);
            parametrMethodsButton.setVisible(false);
            parametrMethodsLabel.setVisible(false);
        }

        applyButton.setText("Apply");
        applyButton.addActionListener(ae -> {
            // The text is added as typed, even when empty; addItem appends, so the index
            // getItemCount() - 1 selects the item just added.
            component.addItem(jTextArea1.getText());
            component.setSelectedIndex(component.getItemCount() - 1);
            setVisible(false);
            dispose();
        });

        closeButton.setText("Close");
        // Close drops the text without touching the target combo.
        closeButton.addActionListener(ae -> {
            setVisible(false);
            dispose();
        });

        objectButton.setText("choose");
        objectButton.addActionListener(ae -> {
        // Fills declaredMethodsCombo from the class of the chosen object.
        doChooseObject();
        });

        objectLabel.setText("object: ");

        // getObjectName fills className as a side effect, so the indexes of objectCombo match
        // className only because this is its single call.
        objectCombo.setModel(new javax.swing.DefaultComboBoxModel<>(getObjectName()));
        objectCombo.setSelectedIndex(-1);


        // Places the text area on the left at a fixed width of 225, and a column of rows on the
        // right: object, declared methods, static methods, create lambda, parameter methods, then
        // Close and Apply. Vertically the text area spans the full height of that column.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 214, Short.MAX_VALUE)
                                                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(applyButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(parametrMethodsLabel)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(parametrMethodsCombo, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(parametrMethodsButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                        .addComponent(createLambdaLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(staticMethodsLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addGap(22, 22, 22)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                        .addComponent(createLambdaButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(staticMethodButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(objectLabel)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(objectCombo, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(objectButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(declaredMethodsLabel)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(declaredMethodsCombo, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(declaredMethodsButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(objectLabel)
                                                        .addComponent(objectCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(objectButton))

                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(declaredMethodsLabel)
                                                        .addComponent(declaredMethodsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(declaredMethodsButton))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(staticMethodsLabel)
                                                        .addComponent(staticMethodButton))
                                                .addGap(14, 14, 14)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(createLambdaLabel)
                                                        .addComponent(createLambdaButton))
                                                .addGap(10, 10, 10)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(parametrMethodsLabel)
                                                        .addComponent(parametrMethodsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(parametrMethodsButton))
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(applyButton)
                                                        .addComponent(closeButton)))
                                        .addComponent(jScrollPane1))
                                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set by the layout.
        pack();
    }

    // class names of the bench objects, in the same order as the entries of objectCombo
    List<String> className = new ArrayList<>();

    /**
     * Returns the names of the bench objects, in bench order, leaving out any whose name starts
     * with "Stream". For each name kept, it appends that object's class name to className, so
     * repeated calls would add duplicate entries.
     */
    public String[] getObjectName()
    {
        List<String> names = new ArrayList<>();
        List<ObjectWrapper> oWrappers = pmf.getObjectBench().getObjects();
        Stream<ObjectWrapper> streamWrapper = oWrappers.stream();
        // Filtered before the forEach so that names and className skip the same objects and stay
        // aligned.
        streamWrapper = streamWrapper.filter(o -> !o.getName().startsWith("Stream"));
        streamWrapper.forEach(o-> {
            names.add(o.getName());
            className.add(o.getObject().getClassName());
        });

        // Copies the list into an array because DefaultComboBoxModel is built from an array here.
        String[] n = new String[names.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = names.get(i);
        }
        return n;
    }

    /**
     * Loads the named class through the project package and returns the signatures of its declared
     * methods, each with the return type removed. For example, a long description "String
     * toString()" becomes "toString()".
     */
    public String[] getDeclaredMethodForObject(String className)
    {
        List<String> names = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // The name comes from the bench object's class, so it is looked up in the project package
        // rather than with Class.forName.
        Class<?> cl = pmf.getPackage().loadClass(className);
        views.add(View.getView(cl));
        Stream<View> streamView = views.stream();
        streamView.forEach(view -> {
            Stream<MethodView> streamMethod = Arrays.stream(view.getDeclaredMethods());
            streamMethod.forEach(m -> names.add(removeReturnType(m.getLongDesc())));
        });

        String[] n = new String[names.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = names.get(i);
        }
        return n;

    }

    /**
     * Does nothing when no object is selected, with index -1. Otherwise it uses the selected index
     * into className to find the class, then replaces the declared-method model, dropping any
     * earlier list and selection.
     */
    public void doChooseObject()
    {
        int index = objectCombo.getSelectedIndex();
        if (index < 0)
            return;
        declaredMethodsCombo.setModel((new javax.swing.DefaultComboBoxModel<>(getDeclaredMethodForObject(className.get(index)))));
    }
    /**
     * Returns, for every bench object not named with the "Stream" prefix, one entry per declared
     * method of its class in the form "objectName.method(params)". This matches the text that the
     * declared-methods button builds from the two combos.
     */
    public String[] getDeclaredMethod() {
        List<String> names = new ArrayList<>();
        List<ObjectWrapper> oWrappers = pmf.getObjectBench().getObjects();
        Stream<ObjectWrapper> streamWrapper = oWrappers.stream();
        streamWrapper = streamWrapper.filter(o -> !o.getName().startsWith("Stream"));
        streamWrapper.forEach(o-> {
            // The trailing dot joins the object name to the signature with its return type
            // removed, as in "list1." + "size()".
            String name = o.getName()+".";
            List<View> views = new ArrayList<>();
            Class<?> cl = pmf.getPackage().loadClass(o.getObject().getClassName());
            views.add(View.getView(cl));
            Stream<View> streamView = views.stream();
            streamView.forEach(view -> {
                Stream<MethodView> streamMethod = Arrays.stream(view.getDeclaredMethods());
                streamMethod.forEach(m -> names.add(name + removeReturnType(m.getLongDesc())));
            });
        });
        String[] n = new String[names.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = names.get(i);
        }
        return n;
    }

    /**
     * Returns the declared-method signatures of the lambda type, each with the return type
     * removed, or null for int, double and long. lambdaType must not be null, because its
     * toString() is read at once.
     */
    public String[] getParametrMethod() {
        System.out.println(lambdaType.toString());
        if (lambdaType.toString().equals("int") || lambdaType.toString().equals("double") || lambdaType.toString().equals("long"))
            return null;
        View v = null;
        try {
            // Class.forName finds types visible to this class's loader, such as java.lang.String;
            // a project type throws here and is loaded in the fallback below.
            Class<?> cls = Class.forName(lambdaType.toString());
            v = View.getView(cls);
        } catch (ClassNotFoundException ex) {
            System.out.println("nok" + ex.toString() + "zkus\u00edm naj\u00edt v bluej");
        }
        // not a system class: look it up in the project's package
        if (v == null){
            // Runs when forName failed and v is still null; the project package loads the class by
            // the same name.
            Class<?> cls =  pmf.getPackage().loadClass(lambdaType.toString());
            v = View.getView(cls);
        }

        Stream<MethodView> methodStream = Arrays.stream(v.getDeclaredMethods());
        // Each entry is later appended after "x.", so a String lambda type can yield
        // "(java.lang.String x)->x.length()" when toString gives that name.
        String[] streamMethods = methodStream.map(m -> removeReturnType(m.getLongDesc())).toArray(String[]::new);
        return streamMethods;
    }

    // drops everything up to and including the first space
    public String removeReturnType(String s) {
        // Drops everything up to and including the first space. "int size()" gives "size()", while
        // a string with no space, such as "size()", comes back unchanged.
        if (s.contains(" ")) {
            int i = s.indexOf(" ");
            s = s.substring(i + 1);
        }
        return s;
    }

    /**
     * Opens the library-call dialog through the owner frame, then registers this dialog with both
     * the frame and that library-call dialog.
     */
    public void showStaticOperation() {
        pmf.callLibraryClass();
        pmf.setJDialog(this);
        pmf.getLibraryCallDialog().setJDialog(this);
    }

    /**
     * Appends the callable's long description with its return type removed, the same form the
     * combos list, at the end of the current text.
     */
    public void insertMethodName(ACallableView cv) {
        String expression = removeReturnType(cv.getLongDesc());
        jTextArea1.append(expression);
    }

    /**
     * Starts a fresh expression with the lambda head, discarding the current text. Primitive types
     * get "i->", and any other type gets its name plus the parameter x: a lambdaType whose
     * toString is "java.lang.String" gives "(java.lang.String x)->". The methods picked from the
     * parameter-method combo are then appended after it, as calls on x.
     */
    public void createLambda() {
        if (lambdaType.toString().equals("int") || lambdaType.toString().equals("double") || lambdaType.toString().equals("long"))
            jTextArea1.setText("i" + "->");
        else
            jTextArea1.setText("(" + lambdaType.toString() + " x)->");
    }
}
