/*
 * A small dialog that builds and runs the call creating a stream from a collection or array
 * instance. For a collection, the user picks stream or parallelStream from a combo box; for an
 * array, the label shows Arrays.stream and the overload is found from the element type. doOk sets
 * IsCREATINGFRAME and STREAMOBJECT, and for arrays IsArray, DATATYPE and ARGS, before executing.
 * These are the flags that ReturnTypeCreator.chooseAndDo reads to take its frame-creating path.
 */
package valritor.streamproject;

import valritor.GUI.swing.utility.EscapeDialog;
import valritor.debugger.gentype.AJavaType;
import valritor.views.MethodView;
import valritor.views.View;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Dialog for creating stream object
 *
 */
public class StreamCreator extends EscapeDialog
{

    private final StreamObject sObject;
    private final valritor.pkgmgr.Package pkg;
    /**
     * Passed on as StreamsData.ARGS in the array case.
     */
    private final String arrayName;
    private final String instanceName;
    /**
     * Chooses the doOk path, while the layout in makeFrame is chosen by StreamsData.IsArray
     * instead.
     */
    private final boolean isCollection;

    /**
     * Created only when IsArray is false; doOk reads it in the collection path.
     */
    private JComboBox<String> selectStream;

    /**
     * Constructor
     */
    public StreamCreator(Dialog frame, StreamObject sObject, boolean isCollection, valritor.pkgmgr.Package pkg, String arrayName, String instanceName)
    {
        super(frame);
        this.sObject = sObject;
        this.pkg = pkg;
        this.arrayName = arrayName;
        this.isCollection = isCollection;
        this.instanceName = instanceName;

        setLocationRelativeTo(frame);

        // The dialog becomes visible before makeFrame adds its components.
        setVisible(true);

        makeFrame();
    }

    /**
     * Creates the dialog box
     */
    private void makeFrame()
    {

        this.setLayout(new FlowLayout());
        this.setMinimumSize(new Dimension(300, 100));
        this.setPreferredSize(new Dimension(300, 100));
        this.setMaximumSize(new Dimension(300, 100));
        this.toFront();

        this.setTitle("Create stream");
        JLabel label = new JLabel();

        // IsArray is read here and reset to false once the label is placed, so a later dialog gets
        // the collection layout unless the flag is set again.
        if (StreamsData.IsArray)
        {

            label.setText("java.util.Arrays.stream(" + instanceName + ")");

        }
        else
        {

            label.setText(instanceName + ".");

            selectStream = new JComboBox<>();
            selectStream.addItem("stream");
            selectStream.addItem("parallelStream");
            // Nothing is selected at first; pressing create with no choice still sets the shared
            // flags, but neither branch in doOk runs and the dialog stays open.
            selectStream.setSelectedIndex(-1);
            selectStream.setMaximumSize(new Dimension(150, 25));
            selectStream.setMinimumSize(new Dimension(150, 25));
            selectStream.setPreferredSize(new Dimension(150, 25));

        }

        JButton doOk = new JButton();

        doOk.setText("create");

        doOk.addActionListener(ae -> doOk());

        doOk.setMaximumSize(new Dimension(80, 25));
        doOk.setMinimumSize(new Dimension(80, 25));
        this.add(label);
        if (!StreamsData.IsArray)
        {
            this.add(selectStream);
        }
        else
        {
            StreamsData.IsArray = false;
        }
        this.add(doOk);

    }

    /**
     * @return the stream method for the call
     */
    public MethodView getCollectionMethodForStream()
    {
        try
        {
            /*
            * Accesses the java.util.List class to 
            * find the stream method.
            */
            Class<?> cls = Class.forName("java.util.List");

            View v = View.getView(cls);

            Stream<MethodView> methodStream = Arrays.stream(v.getAllMethods());

            // Matches on the printed signature prefix; if nothing matches, reading index 0 throws
            // ArrayIndexOutOfBoundsException, which this catch does not cover.
            MethodView[] streamMethods = methodStream
                    .filter(m -> m.getLongDesc().startsWith("Stream<E> stream()", 0))
                    .toArray(MethodView[]::new);

            return streamMethods[0];

        }
        catch (ClassNotFoundException ex)
        {
        }
        // Reached only when java.util.List cannot be loaded.
        return null;
    }

    /**
     * @return the parallelStream method for the call
     */
    public MethodView getCollectionMethodForParallelStream()
    {
        try
        {
            /*
            * Accesses the java.util.List class to 
            * find the parallelStream method.
            */
            Class<?> cls = Class.forName("java.util.List");

            View v = View.getView(cls);

            Stream<MethodView> methodStream = Arrays.stream(v.getAllMethods());

            MethodView[] streamMethods = methodStream
                    .filter(m -> m.getLongDesc()
                    .startsWith("Stream<E> parallelStream()", 0))
                    .toArray(MethodView[]::new);

            return streamMethods[0];
        }
        catch (ClassNotFoundException ex)
        {

        }
        return null;
    }

    /**
     * Returns the Methodview from the stream method
     */
    public MethodView getArrayMethodForStream(String className, String methodName)
    {

        // Loads the class through the project's class loader. The matching method is then wrapped
        // in a MethodView bound to the stream object's view, not the view of the loaded class.
        ClassLoader loader = pkg.getProject().getClassLoader();
        try
        {
            Class<?> cls = loader.loadClass(className);

            /*
            * Accesses the java.util.Arrays class to 
            * find the stream method
            */
            View v = View.getView(cls);

            Stream<MethodView> methodStream = Arrays.stream(v.getAllMethods());

            MethodView[] streamMethods = methodStream
                    .filter(m -> m.getLongDesc()
                    .startsWith(methodName, 0))
                    .toArray(MethodView[]::new);

            MethodView mv = new MethodView(sObject.getView(), streamMethods[0].getMethod());

            return mv;
        }
        catch (ClassNotFoundException ex)
        {

        }
        return null;
    }

    /**
     * Executes the selected stream method to create the stream
     */
    public void doOk()
    {

        StreamsData.IsCREATINGFRAME = true;
        StreamsData.STREAMOBJECT = sObject;

        sObject.setNameOfAttribute(instanceName);

        if (isCollection)
        {

            // Index 0 is stream and index 1 is parallelStream, in the order makeFrame added them.
            if (selectStream.getSelectedIndex() == 0)
            {
                sObject.setFirstExpression("java.util.stream.Stream<");

                sObject.executeMethod(getCollectionMethodForStream());

                this.dispose();
            }

            if (selectStream.getSelectedIndex() == 1)
            {
                sObject.setFirstExpression("java.util.stream.Stream<");

                sObject.executeMethod(getCollectionMethodForParallelStream());

                this.dispose();
            }

        }
        else
        {

            StreamsData.IsArray = true;
            // DATATYPE is bound to T by ReturnTypeCreator when the call has no instance type.
            StreamsData.DATATYPE = StreamsData.STREAMOBJECT.getDataObject().getElementType();
            StreamsData.ARGS = arrayName;

            // Reference element types use the generic overload, and int, long and double each pick
            // their own. Other primitives, such as char, match none and run nothing, but the
            // dialog still closes.
            if (!StreamsData.STREAMOBJECT.getDataObject().getElementType().isPrimitive())
            {
                sObject.setFirstExpression("java.util.stream.Stream<");

                sObject.executeMethod(getArrayMethodForStream("java.util.Arrays", "<T> Stream<T> stream(T[])"));
            }
            else
            {
                // int elements
                if (StreamsData.STREAMOBJECT.getDataObject().getElementType().typeIs(AJavaType.JT_INT))
                {

                    sObject.setFirstExpression("java.util.stream.IntStream stream =");

                    sObject.executeMethod(getArrayMethodForStream("java.util.Arrays", "IntStream stream(int[])"));
                }
                // long elements
                if (StreamsData.STREAMOBJECT.getDataObject().getElementType().typeIs(AJavaType.JT_LONG))
                {

                    sObject.setFirstExpression("java.util.stream.LongStream stream =");

                    sObject.executeMethod(getArrayMethodForStream("java.util.Arrays", "LongStream stream(long[])"));
                }
                // double elements
                if (StreamsData.STREAMOBJECT.getDataObject().getElementType().typeIs(AJavaType.JT_DOUBLE))
                {

                    sObject.setFirstExpression("java.util.stream.DoubleStream stream =");

                    sObject.executeMethod(getArrayMethodForStream("java.util.Arrays", "DoubleStream stream(double[])"));
                }
            }

            this.dispose();
        }
    }

}
