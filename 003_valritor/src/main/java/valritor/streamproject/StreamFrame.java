/*
 * A borderless, fixed 640x300 Swing window for building a stream pipeline one step at a time on a
 * StreamObject. Each row offers a combo box of method names and an APPLY button; APPLY sets flags
 * in the static StreamsData state and passes the matching MethodView to sObject.executeMethod. The
 * public row methods then grow, refresh, shrink or lock the rows of the intermediate panel and the
 * single terminal row. They find controls by child index: combo box at 0, APPLY at 1, an optional
 * delete button at 2. Mouse listeners let the user drag the window, since it has no title bar.
 */
package valritor.streamproject;

import valritor.Config;
import valritor.views.MethodView;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class StreamFrame extends JFrame{
    /**
     * The stream being built. It supplies the header text, the method names and the MethodView
     * arrays, and every button action goes to it.
     */
    private StreamObject sObject;
    private valritor.pkgmgr.Package pkg;
    /**
     * Holds one row per intermediate step and starts empty. The last row is the one still open for
     * choosing; rows before it are locked steps that have already been applied.
     */
    private JPanel intermediateMPanel;
    /**
     * Holds exactly one row, built in makeFrame. Later methods only refill or disable it through
     * getComponent(0).
     */
    private JPanel terminalMPanel;
    private JLabel headerLabel;
    /**
     * Starts disabled. Only doTerminalMethod enables it, and only when the result is not
     * primitive.
     */
    private JButton getButton;
    private JButton inspectButton;
    private JButton generateButton;
    /**
     * Defaults to false. Only the two-argument constructor can set it, and makeFrame reads it as
     * its last step.
     */
    private boolean isStream;

    /**
     * sObject must be assigned before makeFrame, which reads its type name and method names.
     * isStream stays false here, so no inspection starts.
     */
    public StreamFrame(StreamObject sObject){
        this.sObject=sObject;
        makeFrame();
        installListenersForMoveDrag(); //Enabling window movement
        setLocationRelativeTo(sObject.getPmf());
    }
    /**
     * isStream must be set before makeFrame, because the branch at the end of makeFrame that
     * starts the inspection reads it.
     */
    public StreamFrame(StreamObject sObject, boolean  isStream){
        this.sObject=sObject;
        this.isStream=isStream;
        makeFrame();
        installListenersForMoveDrag(); //Enabling window movement
        setLocationRelativeTo(sObject.getPmf());
    }
    public StreamObject getSObject(){
        return sObject;
    }

    private void makeFrame(){
        // Without decorations there is no title bar to drag, which is why both constructors
        // install the move-drag listeners.
        setUndecorated(true);
        setLayout(new BorderLayout());
        // Equal minimum, preferred and maximum sizes keep the frame at 640x300, even when later
        // methods call pack().
        setMinimumSize(new Dimension(640,300));
        setPreferredSize(new Dimension(640,300));
        setMaximumSize(new Dimension(640,300));

        toFront();
        // Header panel
        JComponent header=new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        header.setOpaque(false);

        headerLabel = new JLabel(sObject.getTypeName(),SwingConstants.CENTER);
        Font font = headerLabel.getFont();
        headerLabel.setFont(font.deriveFont(Font.BOLD));
        headerLabel.setOpaque(false);
        headerLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        headerLabel.setForeground(Color.white);
        header.add(headerLabel);
        header.add(Box.createVerticalStrut(5));
        JSeparator sep=new JSeparator();
        sep.setForeground(new Color(214, 92, 92));
        sep.setBackground(new Color(0,0,0,0));
        header.add(sep);

        //2nd panel
        JLabel intermediateMethodsL=new JLabel("Intermediate methods:");
        intermediateMethodsL.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        intermediateMethodsL.setForeground(Color.white);
        intermediateMethodsL.setAlignmentX(Component.LEFT_ALIGNMENT);
        intermediateMPanel=new JPanel();
        intermediateMPanel.setLayout(new BoxLayout(intermediateMPanel, BoxLayout.Y_AXIS));
        intermediateMPanel.setBackground(Color.pink);
        // The rows panel and its scroll pane are both capped at 450x200. Extra rows therefore
        // scroll vertically, and horizontal scrolling is turned off.
        intermediateMPanel.setMaximumSize(new Dimension(450, 200));
        intermediateMPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JScrollPane scrollPane=new JScrollPane(intermediateMPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setAutoscrolls(true);
        scrollPane.setMaximumSize(new Dimension(450,200));
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);


        //3rd panel
        JLabel terminalMethodsL=new JLabel("Terminal method:");
        terminalMethodsL.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        terminalMethodsL.setForeground(Color.white);
        terminalMethodsL.setAlignmentX(Component.LEFT_ALIGNMENT);
        terminalMPanel = new JPanel();
        terminalMPanel.setLayout(new BoxLayout(terminalMPanel, BoxLayout.Y_AXIS));
        terminalMPanel.setBackground(Color.pink);
        terminalMPanel.setMaximumSize(new Dimension(600, 40));
        terminalMPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        terminalMPanel.setOpaque(false);
        // The terminal row is created only once. addLinePanel and updatePanelLine refill its combo
        // box and never replace the row.
        JPanel linepanel=getLinePanel(true);
        terminalMPanel.add(linepanel);

        //Left panel
        inspectButton = new JButton("Inspect");
        inspectButton.addActionListener(ae -> {
            sObject.doInspect();
        });
        inspectButton.setMaximumSize(new Dimension(80,25));
        inspectButton.setMinimumSize(new Dimension(80,25));
        inspectButton.setPreferredSize(new Dimension(80,25));


        getButton = new JButton("Get");
        // Get and ToCode stay disabled until a terminal method has run.
        getButton.setEnabled(false);
        getButton.addActionListener(ae -> {
            sObject.doGet();
        });
        getButton.setMaximumSize(new Dimension(80,25));
        getButton.setMinimumSize(new Dimension(80,25));
        getButton.setPreferredSize(new Dimension(80,25));


        generateButton = new JButton("ToCode");
        generateButton.setEnabled(false);
        generateButton.addActionListener(ae -> {
            sObject.generateCode();
        });
        generateButton.setMaximumSize(new Dimension(80,25));
        generateButton.setMinimumSize(new Dimension(80,25));
        generateButton.setPreferredSize(new Dimension(80,25));

        JPanel leftPanel=new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.PAGE_AXIS));
        leftPanel.setMaximumSize(new Dimension(99,40));
        leftPanel.setMinimumSize(new Dimension(99,40));
        leftPanel.setPreferredSize(new Dimension(99,40));
        // This button column is placed in the BorderLayout EAST region further down.
        leftPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0,0));
        leftPanel.add(inspectButton);
        leftPanel.add(getButton);
        leftPanel.add(generateButton);
        leftPanel.setOpaque(false);


        //Center panel
        JPanel mainPanel=new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(intermediateMethodsL);
        mainPanel.add(scrollPane);
        mainPanel.add(terminalMethodsL);
        mainPanel.add(terminalMPanel);
        mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.setOpaque(false);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0,0));


        //bottom panel
        JButton closeButton=new JButton("Close");
        // The wrapper is removed through getOb() and the object leaves scope before the window is
        // hidden. StreamsData.cleanAll runs before dispose, so the shared static state is cleared
        // while this frame still exists.
        closeButton.addActionListener(ae -> {
            sObject.getOb().removeObjectsSB(sObject.getOWrapper());
            sObject.removeFromScope();

            setVisible(false);
            StreamsData.cleanAll();
            dispose();

        });
        closeButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);
        closeButton.setMaximumSize(new Dimension(80,25));
        closeButton.setMinimumSize(new Dimension(80,25));
        closeButton.setPreferredSize(new Dimension(80,25));


        JPanel bottomPanel=new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS));
        bottomPanel.add(closeButton);
        bottomPanel.setOpaque(false);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20,20));

        // Create a gradient panel filing the whole frame
        JPanel contentPane=new JPanel(){
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g.create();

                // Figure out the correct width and height of the mask to be used
                GraphicsConfiguration gc = g2d.getDeviceConfiguration();
                // A device-compatible translucent image of the current size is created on every
                // repaint, so the artwork always matches the frame.
                BufferedImage img = gc.createCompatibleImage(getWidth(),
                        getHeight(),
                        Transparency.TRANSLUCENT);

                // Create a graphics context on this buffered image
                Graphics2D imgG = img.createGraphics();
                // Clear the background
                imgG.setComposite(AlphaComposite.Clear);
                imgG.fillRect(0, 0, getWidth(), getHeight());
                imgG.setComposite(AlphaComposite.Src);

                // Create the shape and fill it with a gradient
                imgG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                imgG.setColor(Color.WHITE);
                // Render white rounded cornered rectangle
                imgG.fillRoundRect(0, 0, getWidth(), getHeight(), 30, 30);
                // Overlay this with a gradient
                imgG.setComposite(AlphaComposite.SrcAtop);

                // At 640x300 this gradient runs from (320,150) to (320,300), shading the lower
                // half.
                imgG.setPaint(new GradientPaint(getWidth()/2,
                        getHeight()/2,
                        new Color(0xFF9999),getWidth()/2,
                        getHeight(),
                        new Color(0xFF9966)));

                imgG.fillRect(0, 0, getWidth(), getHeight());
                imgG.setPaint(new GradientPaint(getWidth()/2,
                        0,
                        new Color(0xFF9999),getWidth()/2,
                        getHeight()/2,
                        new Color(0xFF9966)));
                // At 640x300 the ellipse spans x from -1280 to 1920 and y from -750 to 150. Only
                // its lower curve shows, ending at mid-height, and it is filled with the second
                // gradient running from (320,0) to (320,150).
                imgG.fill(new Ellipse2D.Float(-2*getWidth(),-5*getHeight()/2,5*getWidth(),3*getHeight()));


                imgG.setColor(Color.BLACK);
                // Subtracting one from the width and height keeps the 1-pixel outline inside the
                // image.
                imgG.drawRoundRect(0, 0,getWidth()-1, getHeight()-1, 30, 30);
                imgG.dispose();

                g2d.drawImage(img, 0, 0, this);
                g2d.dispose();
            }
        };
        contentPane.setLayout(new BorderLayout());
        add(contentPane);

        contentPane.add(header,BorderLayout.NORTH);
        contentPane.add(mainPanel,BorderLayout.CENTER);
        contentPane.add(bottomPanel,BorderLayout.SOUTH);
        contentPane.add(leftPanel, BorderLayout.EAST);
        // A frame opened for a new stream starts its inspection right away
       if (isStream){
        // The shared flags and the frame reference are stored before createInspectObject(false),
        // so they are already in place while that call runs.
        StreamsData.STREAMOBJECT=sObject;
        StreamsData.SFRAME=this;
        StreamsData.IsStream=true;
        StreamsData.DOINGINSPECT=true;
        StreamsData.CREATINGSTREAM = true;
        sObject.createInspectObject(false);

        }
    }



    /**
     * Builds one row: the combo box at index 0 and APPLY at index 1. The caller adds it to a
     * panel, and addLinePanel may later append a delete button at index 2.
     */
    public JPanel getLinePanel(boolean terminal){
        JPanel panel =new JPanel();
        panel.setMaximumSize(new Dimension(900,30));
        panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
        panel.setOpaque(false);

        final JComboBox<String>methods;
        if(terminal){
            // Selecting index -1 leaves the box empty, so APPLY does nothing until the user picks
            // a method.
            methods=new JComboBox<>(sObject.getTerminalMethodsName());
            methods.setSelectedIndex(-1);
            methods.setBorder(BorderFactory.createMatteBorder(
                    0, 0, 0, 10, Color.pink));
        }else{
            methods=new JComboBox<>(sObject.getIntermediateMethodsName());
            methods.setSelectedIndex(-1);
        }
        methods.setMinimumSize(new Dimension(300,20));
        methods.setPreferredSize(new Dimension(300,20));
        methods.setMaximumSize(new Dimension(300,20));
        JTextField code=new JTextField();
        code.setMaximumSize(new Dimension(300,20));
        JButton apply=new JButton("APPLY");
        apply.setMaximumSize(new Dimension(100,20));
        apply.addActionListener(ae -> {
            // Nothing to apply while no method is selected
            if(methods.getSelectedIndex()<0){
                return;
            }
            if(terminal){
                StreamsData.IsTerminal=true;
                // The selected index is used directly on the MethodView array, so each name array
                // must be in the same order as its method array. The terminal flag is set before
                // doApply so executeMethod can see it.
                doApply(sObject.getTerminalMethods()[methods.getSelectedIndex()]);
            }else{
                doApply(sObject.getIntermediateMethods()[methods.getSelectedIndex()]);
            }
        });
        apply.setMaximumSize(new Dimension(80,20));
        panel.add(methods);
        panel.add(apply);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0,0));
        return panel;
    }

    /**
     * Updates the StreamsData flags and then runs the method on sObject. IsMap is cleared first,
     * so it holds only for the step being applied.
     */
    public void doApply(MethodView method){
        if (StreamsData.IsMap){
            StreamsData.IsMap=false;
        }
        StreamsData.SFRAME = this;
        StreamsData.IsStream = true;
        StreamsData.DOINGINSPECT2 = true;
        // The kind of step is chosen by the start of the long description. For example, a
        // description beginning "<R> Stream<R> map" sets IsMap, and "Stream<Long> boxed()" sets
        // ISBOXED. Nothing in this class clears ISBOXED.
        if (method.getLongDesc().startsWith("<R> Stream<R> map")) {
            StreamsData.IsMap = true;
        }
        if (method.getLongDesc().startsWith("Stream<Integer> boxed()") || method.getLongDesc().startsWith("Stream<Long> boxed()") || method.getLongDesc().startsWith("Stream<Double> boxed()")) {
            StreamsData.ISBOXED = true;
        }
        sObject.executeMethod(method);
    }

    /**
     * Locks the open row, moves the delete button onto it and appends a fresh row. Trace: []
     * becomes [R1]. Applying R1 gives [R1(del), R2]. Applying R2 locks R2 and adds its delete, and
     * R1 loses its own, giving [R1, R2(del), R3]. Only the most recently applied step can be
     * deleted.
     */
    public void addLinePanel(){
        headerLabel.setText(sObject.getTypeName());
        // Skipped on the first call, when the panel is still empty and only the new row is
        // appended.
        if (intermediateMPanel.getComponents().length >= 1){
            JPanel panel = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-1);
            panel.getComponent(0).setEnabled(false);
            panel.getComponent(1).setEnabled(false);

            JButton delete=new JButton();
            //Getting the icon
            ImageIcon i = Config.getFixedImageAsIcon("Delete-icon.png");
            delete.setBackground(Color.pink);
            delete.setIcon(new ImageIcon(i.getImage()));
            delete.setMinimumSize(new Dimension(20,20));
            delete.setPreferredSize(new Dimension(20,20));
            delete.setMaximumSize(new Dimension(20,20));
            delete.addActionListener(ae -> {
               removePanelLine();
            });
            panel.add(delete);
        }
        if (intermediateMPanel.getComponents().length >= 2){
            JPanel panel2 = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-2);
            // By the trace above, the row before the newly locked one always holds a delete button
            // at index 2.
            panel2.remove(2);
        }
        // The terminal choices follow the new stream type, so the terminal combo box is refilled
        // and cleared.
        JPanel p=(JPanel) terminalMPanel.getComponent(0);
        JComboBox<String> combo=(JComboBox)p.getComponent(0);
        combo.removeAllItems();
        for(String m:sObject.getTerminalMethodsName()){
            combo.addItem(m);
        }
        combo.setSelectedIndex(-1);
        // The new row reads the intermediate names at build time, so it reflects the type after
        // the step just applied.
        JPanel newPanel=getLinePanel(false);
        intermediateMPanel.add(newPanel);
        newPanel.requestFocus();
        pack();
        repaint();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Refills the open row and the terminal row for the current type without adding or locking
     * rows. At least one intermediate row must exist, otherwise getComponent receives -1 and
     * throws.
     */
    public void updatePanelLine(){
        headerLabel.setText(sObject.getTypeName());
        JPanel panel = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-1);
        JComboBox<String> combo=(JComboBox)panel.getComponent(0);
        combo.removeAllItems();
        for(String m:sObject.getIntermediateMethodsName()){
            combo.addItem(m);
        }
        combo.setSelectedIndex(-1);

        JPanel panelT=(JPanel) terminalMPanel.getComponent(0);
        JComboBox<String> comboT=(JComboBox)panelT.getComponent(0);
        comboT.removeAllItems();
        for(String m:sObject.getTerminalMethodsName()){
            comboT.addItem(m);
        }
        comboT.setSelectedIndex(-1);

        pack();
        repaint();
    }

    /**
     * Deletes the latest applied step, which is the second-to-last row because the last row is the
     * open one. Trace: [R1, R2(del), R3] becomes [R1, R3], and R1 gets a delete button. From
     * [R1(del), R3] it becomes [R3] with no delete button. At least two rows must exist.
     */
    public void removePanelLine(){
        JPanel panel = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-2);
        intermediateMPanel.remove(panel);
        if(intermediateMPanel.getComponents().length>=2){
            JPanel panel2 = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-2);
            JButton delete=new JButton();
            delete.setBackground(Color.pink);
            ImageIcon i = Config.getFixedImageAsIcon("Delete-icon.png");
            delete.setIcon(new ImageIcon(i.getImage()));
            delete.setMinimumSize(new Dimension(20,20));
            delete.setPreferredSize(new Dimension(20,20));
            delete.setMaximumSize(new Dimension(20,20));
            delete.addActionListener(ae -> {
                removePanelLine();
            });
            panel2.add(delete);
        }
        // The frame and object are stored in StreamsData before changeInspect so that call works
        // on this stream.
        StreamsData.SFRAME=this;
        StreamsData.STREAMOBJECT=sObject;
        sObject.changeInspect();
        pack();
        repaint();
    }

    /**
     * Ends the pipeline after a terminal method with no result. It disables the open row, the
     * delete button on the row before it and the terminal row, then enables ToCode. Get stays
     * disabled.
     */
    public void doTerminalVoid() {
        headerLabel.setText(sObject.getTypeName());
        JPanel panel = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-1);
        panel.getComponent(0).setEnabled(false);
        panel.getComponent(1).setEnabled(false);
        if (intermediateMPanel.getComponents().length >= 2){
            JPanel panel2 = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-2);
            // Index 2 is the delete button that addLinePanel placed on the latest applied step.
            panel2.getComponent(2).setEnabled(false);
        }
         JPanel panelT=(JPanel) terminalMPanel.getComponent(0);
         panelT.getComponent(0).setEnabled(false);
         panelT.getComponent(1).setEnabled(false);
        generateButton.setEnabled(true);
    }

    /**
     * Same locking as doTerminalVoid, but the header uses getTypeName(true) and the result object
     * is handed to setInspectObjects.
     */
    public void doTerminalMethod() {
        headerLabel.setText(sObject.getTypeName(true));
        JPanel panel = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-1);
        panel.getComponent(0).setEnabled(false);
        panel.getComponent(1).setEnabled(false);
        if (intermediateMPanel.getComponents().length >= 2){
            JPanel panel2 = (JPanel)intermediateMPanel.getComponent(intermediateMPanel.getComponents().length-2);
            panel2.getComponent(2).setEnabled(false);
        }
        JPanel panelT=(JPanel) terminalMPanel.getComponent(0);
        panelT.getComponent(0).setEnabled(false);
        panelT.getComponent(1).setEnabled(false);
        // Get is enabled only when the result object is not primitive.
        if (!sObject.getDObject().isPrimitive())
            getButton.setEnabled(true);
        sObject.setInspectObjects(sObject.getDObject());
        generateButton.setEnabled(true);

    }
    /**
     * The press point relative to the frame. It is null between drags.
     */
    protected Point initialClick;

    private void installListenersForMoveDrag() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                initialClick = e.getPoint();
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                initialClick = null;
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // If a drag arrives without a recorded press, the first event only records the
                // point. This avoids a jump to a position based on a stale offset.
                if (initialClick == null) {
                    initialClick = e.getPoint();
                    return;
                }
                // Subtracting the grab offset keeps the grabbed point under the pointer. For
                // example, a press at (100,10) and a pointer at screen (600,400) place the frame
                // at (500,390).
                int newXPos = e.getXOnScreen() - initialClick.x;
                int newYPos = e.getYOnScreen() - initialClick.y;
                setLocation(newXPos, newYPos);
            }
        });
    }




}
