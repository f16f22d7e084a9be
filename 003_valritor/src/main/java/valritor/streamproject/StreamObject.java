/*
 * Wraps a stream held in the debugger so a user can step through a stream pipeline: each step's
 * result is registered on the object bench and in the debugger scope under a random "Stream<n>"
 * name. The stream methods offered are split into intermediate and terminal lists by matching
 * their text descriptions. Behaviour is steered by static flags in StreamsData, which are set
 * before executeMethod runs and read by changeSObject when a step's result comes back. Each call
 * is kept as an invoker record, alongside per-step lists of prior types and inspect objects, so
 * changeInspect can undo a step by dropping the last entry of each list. generateMethodsBody and
 * getMethodsBody turn the recorded calls back into Java source, either as one chained expression
 * or as one statement per call.
 */
package valritor.streamproject;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.gentype.AJavaType;
import valritor.debugmgr.objectbench.ObjectBench;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.pkgmgr.Package;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.pkgmgr.target.role.StdClassRole;
import valritor.testmgr.record.AInvokerRecord;
import valritor.testmgr.record.ObjectInspectInvokerRecord;
import valritor.views.MethodView;
import valritor.views.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Stream;

public class StreamObject {

    /**
     * Debugger object for the current step of the pipeline; setDObject replaces it each time a
     * step produces a new result.
     */
    private ADebuggerObject dObject;
    public Package pkg;
    private PkgMgrFrame pmf;
    private ObjectBench ob;
    private ObjectWrapper oWrapper;
    private AJavaType type;
    /**
     * Element type of the stream. getMapType(String) loads this class to look up a mapped method,
     * and changeSObject uses it to build a "java.util.stream.Stream<...>" type after a map call.
     */
    private AJavaType streamType = null;

    /**
     * Debugger object for the source array; getArrayMethodForStream publishes its element type as
     * StreamsData.DATATYPE.
     */
    private ADebuggerObject dataObject;
    private StreamFrame sFrame;

    /**
     * Arrays collected from the stream by toArray while inspecting; the last entry is the one
     * doInspect shows and changeInspect re-streams.
     */
    private ArrayList<ADebuggerObject> inspectObjects;
    /**
     * Value of type saved before each step, so changeInspect can restore it when undoing that
     * step.
     */
    private ArrayList<AJavaType> typesBefore;
    private ArrayList<AJavaType> streamTypesBefore;

    /**
     * Recorded calls in the order they were made. Both code generators treat the first record as
     * the stream source and the last as the terminal call.
     */
    private ArrayList<AInvokerRecord> invokerRecords;
    /**
     * Seeded with "stream" by every constructor, then given one entry per step by changeSObject
     * while DOINGINSPECT2 is set.
     */
    private ArrayList<String> returnExpression;
    private StdClassRole stdClR;
    private ClassTarget cl;
    private String expression;
    private MethodView[] declaredMethods;
    /**
     * Package id captured by createObjWrapper. removeFromScope needs it, together with name, to
     * unregister the same object.
     */
    private String scopeID;
    private String name;
    /**
     * False only after the constructor that receives an existing wrapper, so the first step leaves
     * that wrapper on the bench. changeSObject sets it to true, so every later wrapper is owned
     * here and removed when replaced.
     */
    private Boolean deleteWrapper;

    /**
     * Grows by appending in setFirstExpression. getMethodsBody puts it in front of the first
     * generated statement, and both generators take the text before its first space as the
     * receiver name.
     */
    private String firstExpression = "";
    private String nameOfAttribute = "";

    /**
     * Builds a new wrapper from the debugger object's own generic type, because type is still null
     * when createObjWrapper runs, and then loads the callable methods.
     */
    public StreamObject(ADebuggerObject dObject, Package pkg, PkgMgrFrame pmf, ObjectBench ob, ADebuggerObject dataObject, ClassTarget cl) {
        this.dObject = dObject;
        this.pkg = pkg;
        this.pmf = pmf;
        this.ob = ob;
        this.dataObject = dataObject;
        this.type = null;
        this.oWrapper = createObjWrapper();
        this.setDeclaredMethods();
        this.deleteWrapper = true;
        this.inspectObjects = new ArrayList<>();
        this.typesBefore = new ArrayList<>();
        this.streamTypesBefore = new ArrayList<>();
        this.invokerRecords = new ArrayList<>();
        this.returnExpression = new ArrayList<>();
        this.returnExpression.add("stream");
        this.stdClR = new StdClassRole();
        this.cl = cl;
    }

    /**
     * Reuses a wrapper created elsewhere and picks a fresh random name that is separate from that
     * wrapper's name. Declared methods and type are not set here, so getDeclaredMethods returns
     * null until setDeclaredMethods runs through reCreate or changeSObject.
     */
    public StreamObject(ADebuggerObject dObject, Package pkg, PkgMgrFrame pmf, ObjectBench ob, ADebuggerObject dataObject, ObjectWrapper oWrapper, ClassTarget cl) {
        this.dObject = dObject;
        this.pkg = pkg;
        this.pmf = pmf;
        this.ob = ob;
        this.dataObject = dataObject;
        this.name = getIDName();
        this.oWrapper = oWrapper;
        this.deleteWrapper = false;
        this.inspectObjects = new ArrayList<>();
        this.typesBefore = new ArrayList<>();
        this.streamTypesBefore = new ArrayList<>();
        this.invokerRecords = new ArrayList<>();
        this.returnExpression = new ArrayList<>();
        this.returnExpression.add("stream");
        this.stdClR = new StdClassRole();
        this.cl = cl;
    }


    /**
     * Like the first constructor, but type is assigned before createObjWrapper, so the wrapper is
     * built with the given type instead of the debugger's generic type.
     */
    public StreamObject(ADebuggerObject dObject, Package pkg, PkgMgrFrame pmf, ObjectBench ob, ADebuggerObject dataObject, AJavaType javaType, ClassTarget cl) {
        this.dObject = dObject;
        this.pkg = pkg;
        this.pmf = pmf;
        this.ob = ob;
        this.dataObject = dataObject;
        this.type = javaType;
        this.oWrapper = createObjWrapper();
        this.setDeclaredMethods();
        this.deleteWrapper = true;
        this.inspectObjects = new ArrayList<>();
        this.typesBefore = new ArrayList<>();
        this.streamTypesBefore = new ArrayList<>();
        this.invokerRecords = new ArrayList<>();
        this.returnExpression = new ArrayList<>();
        this.returnExpression.add("stream");
        this.stdClR = new StdClassRole();
        this.cl = cl;
    }


    public void addIR(AInvokerRecord ir) {
        invokerRecords.add(ir);
    }

    /**
     * Drops the newest record. On an empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeIR() {
        invokerRecords.remove(invokerRecords.size() - 1);
    }

    public ADebuggerObject getDataObject() {
        return dataObject;
    }

    /**
     * Appends instead of replacing: calling it with "a" and then "b" leaves "ab".
     */
    public void setFirstExpression(String expression) {
        firstExpression = firstExpression + expression;
    }

    public void setNameOfAttribute(String name) {
        nameOfAttribute = name;
    }

    public String getName() {
        return name;
    }

    public ADebuggerObject getDObject() {
        return dObject;
    }

    public void setDObject(ADebuggerObject dObject) {
        this.dObject = dObject;
    }

    public void setType(AJavaType type) {
        this.type = type;
    }

    public AJavaType getType() {
        return type;
    }

    public Package getPkg() {
        return pkg;
    }

    public PkgMgrFrame getPmf() {
        return pmf;
    }

    public void setSFrame(StreamFrame sFrame) {
        this.sFrame = sFrame;
    }

    public ObjectBench getOb() {
        return ob;
    }

    public ObjectWrapper getOWrapper() {
        return oWrapper;
    }

    public void setOWrapper(ObjectWrapper oWrapper) {
        this.oWrapper = oWrapper;
    }

    public void setStreamType(AJavaType type) {
        this.streamType = type;
    }

    public AJavaType getStreamType() {
        return streamType;
    }

    /**
     * Element type name used in place of streamType when changeSObject records the result type of
     * a boxed() step.
     */
    private String intMapDouble = "";

    public void setIntMapDouble(String intMapDouble) {
        this.intMapDouble = intMapDouble;
    }


    /**
     * An explicitly set type takes priority; otherwise the generic type reported by the debugger
     * object is used.
     */
    public String getTypeName() {
        if (this.type != null)
            return type.toString();
        AJavaType objType = dObject.getGenType();
        return objType.toString();
    }

    private String returnType = "";

    /**
     * The terminal argument is ignored, and the debugger's generic type is always used. The result
     * is also stored in returnType, and a non-empty returnType makes generateMethodsBody open with
     * "<type> nameSt = ".
     */
    public String getTypeName(boolean terminal) {
        AJavaType objType = dObject.getGenType();
        returnType = objType.toString();
        return returnType;
    }


    /**
     * View of java.util.Arrays, loaded through the package. getArrayMethodForStream uses it as the
     * owning view of the Arrays.stream method.
     */
    public View getDataView() {
        Class<?> cl = pkg.loadClass("java.util.Arrays");
        return View.getView(cl);
    }

    public View getView() {
        String className = dObject.getClassName();
        Class<?> cl = pkg.loadClass(className);
        return View.getView(cl);
    }

    /**
     * Reloads the methods and builds a new wrapper under a new random name. The previous wrapper
     * is not removed from the bench or the scope here.
     */
    public void reCreate() {
        setDeclaredMethods();
        oWrapper = createObjWrapper();
    }


    /**
     * While an inspect or a terminal call is in progress, declaredMethods is set to null instead
     * of listing the class's methods. Every reader of declaredMethods depends on this state.
     */
    public void setDeclaredMethods() {
        String className = dObject.getClassName();
        Class<?> cl = pkg.loadClass(className);
        View view = View.getView(cl);
        if (!StreamsData.DOINGINSPECT && !StreamsData.IsTerminal) {
            declaredMethods = view.getAllMethods();
        } else {
            declaredMethods = null;
        }
    }

    public MethodView[] getDeclaredMethods() {
        return declaredMethods;
    }

    /**
     * Returns each method's long description, or null while DOINGINSPECT is set.
     * getTerminalMethodsName filters this array.
     */
    public String[] getMethodsName() {
        if (!StreamsData.DOINGINSPECT) {
            String[] names = new String[declaredMethods.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = declaredMethods[i].getLongDesc();
            }
            return names;
        }
        return null;
    }

    /**
     * Keeps the methods whose long description starts with a stream-returning type or the generic
     * map signature, or contains boxed() or parallel. It then drops any method containing "flat"
     * or "distinct", and returns each short description with its leading return type cut off.
     */
    public String[] getIntermediateMethodsName() {
        Stream<MethodView> stream = Arrays.stream(getDeclaredMethods());
        stream.parallel();
        String[] methods = stream.filter(m -> m.getLongDesc().startsWith("Stream<P_OUT>")
                || m.getLongDesc().startsWith("IntStream")
                || m.getLongDesc().startsWith("DoubleStream")
                || m.getLongDesc().startsWith("LongStream")
                || m.getLongDesc().startsWith("<R> Stream<R> map")
                || m.getLongDesc().contains("boxed()")
                || m.getLongDesc().contains("parallel"))
                .filter(m -> !m.getLongDesc().contains("flat") && !m.getLongDesc().contains("distinct"))
                .map(m -> removeReturnType(m.getShortDesc())).toArray(String[]::new);
        return methods;
    }

    /**
     * Cuts everything up to and including the first space only. For example, "<R> Stream<R>
     * map(Function)" becomes "Stream<R> map(Function)". A string without a space comes back
     * unchanged.
     */
    public String removeReturnType(String s) {
        if (s.contains(" ")) {
            int i = s.indexOf(" ");
            s = s.substring(i + 1);
        }
        return s;
    }

    /**
     * Applies the same two filters as getIntermediateMethodsName but returns the MethodView
     * objects, so they can be passed to executeMethod.
     */
    public MethodView[] getIntermediateMethods() {
        Stream<MethodView> stream = Arrays.stream(getDeclaredMethods());
        stream.parallel();
        MethodView[] methods = stream.filter(m -> m.getLongDesc().startsWith("Stream<P_OUT>")
                || m.getLongDesc().startsWith("IntStream")
                || m.getLongDesc().startsWith("DoubleStream")
                || m.getLongDesc().startsWith("LongStream")
                || m.getLongDesc().startsWith("<R> Stream<R> map")
                || m.getLongDesc().contains("boxed()")
                || m.getLongDesc().contains("parallel"))
                .filter(m -> !m.getLongDesc().contains("flat") && !m.getLongDesc().contains("distinct")).
                        toArray(MethodView[]::new);
        return methods;
    }

    /**
     * Matches the same prefixes as getTerminalMethods (collect, the forEach variants, close,
     * count), plus any description containing " toArray". It works on the strings from
     * getMethodsName.
     */
    public String[] getTerminalMethodsName() {
        Stream<String> stream = Arrays.stream(getMethodsName());
        stream.parallel();
        String[] names = stream.filter(m -> m.startsWith("<R,A> R collect")
                || m.startsWith("void forEach(Consumer<? super P_OUT>)")
                || m.startsWith("void close()")
                || m.startsWith("long count()")
                || m.startsWith("void forEach(IntConsumer)")
                || m.startsWith("<R> R collect")
                || m.startsWith("void forEach(LongConsumer)")
                || m.startsWith("void forEach(DoubleConsumer)")
                || m.contains(" toArray")).toArray(String[]::new);
        return names;
    }

    public MethodView[] getTerminalMethods() {
        Stream<MethodView> stream = Arrays.stream(getDeclaredMethods());
        stream.parallel();
        MethodView[] methods = stream.filter(m -> m.getLongDesc().startsWith("<R,A> R collect")
                || m.getLongDesc().startsWith("void forEach(Consumer<? super P_OUT>)")
                || m.getLongDesc().startsWith("void close()")
                || m.getLongDesc().startsWith("long count()")
                || m.getLongDesc().startsWith("void forEach(IntConsumer)")
                || m.getLongDesc().startsWith("<R> R collect")
                || m.getLongDesc().startsWith("void forEach(LongConsumer)")
                || m.getLongDesc().startsWith("void forEach(DoubleConsumer)")
                || m.getLongDesc().contains(" toArray")).toArray(MethodView[]::new);
        return methods;
    }

    /**
     * Picks a fresh random name and wraps dObject, using the explicit type if one is set. It adds
     * the wrapper to the bench's object list and registers dObject in the debugger scope under the
     * package id. Because name and scopeID are overwritten, removeFromScope afterwards always
     * targets this newest wrapper.
     */
    public ObjectWrapper createObjWrapper() {

        name = getIDName();
        ObjectWrapper oWrapper;
        if (type != null)
            oWrapper = ObjectWrapper.getWrapper(pmf, ob, dObject, type, name);
        else
            oWrapper = ObjectWrapper.getWrapper(pmf, ob, dObject, dObject.getGenType(), name);
        ob.getObjectsSB().add(oWrapper);
        scopeID = pkg.getId();
        pmf.getPackage().getDebugger().addObject(scopeID, name, dObject);
        return oWrapper;
    }

    /**
     * Uses the scopeID and name from the latest createObjWrapper, so it must run before a new
     * wrapper is created. changeSObject and changeInspect keep that order.
     */
    public void removeFromScope() {
        oWrapper.getPackage().getDebugger().removeObject(scopeID, name);
    }

    int i = 0;

    /**
     * Runs the method through the wrapper, then publishes sFrame for whoever handles the result. A
     * void call without parameters, such as close(), ends the pipeline at once through
     * doTerminalVoid. A void call with parameters, such as forEach(Consumer), only sets
     * IsTerminal. Non-void calls leave both flags as they were.
     */
    public void executeMethod(MethodView method) {
        oWrapper.executeMethod(method);
        StreamsData.SFRAME = sFrame;
        if (method.isVoid() && !method.hasParameters()) {
                sFrame.doTerminalVoid();
        }else if (method.isVoid() && method.hasParameters()){

            StreamsData.SFRAME = sFrame;
            StreamsData.IsTerminal = true;

        }
    }

    /**
     * Undoes one step: the last entry of each parallel list (inspectObjects, typesBefore,
     * streamTypesBefore, returnExpression, invokerRecords) is dropped together. Needs at least two
     * inspect objects, since the new top of inspectObjects is read after removing one.
     */
    public void changeInspect() {
        // The step's wrapper is taken off the bench and out of the scope before any list is
        // changed, while name and scopeID still refer to it.
        if (getOWrapper() != null && deleteWrapper) {
            getOb().removeObjectsSB(getOWrapper());
            removeFromScope();
        }
        inspectObjects.remove(inspectObjects.size() - 1);
        // Restores the type saved when this step was applied. typesBefore only gains entries while
        // DOINGINSPECT2 is set, so undo relies on that flag having been set during the step.
        type = typesBefore.get(typesBefore.size() - 1);
        typesBefore.remove(typesBefore.size() - 1);
        streamType = streamTypesBefore.get(streamTypesBefore.size() - 1);
        streamTypesBefore.remove(streamTypesBefore.size() - 1);
        returnExpression.remove(returnExpression.size() - 1);
        removeIR();
        StreamsData.IsStream = true;
        // ONLYDOMETHOD lets changeSObject reload the declared methods even while DOINGINSPECT is
        // set.
        StreamsData.ONLYDOMETHOD = true;
        // The wrapper is recreated before getArrayMethodForStream runs, because that method
        // passes oWrapper.getName() as the argument. A Java stream can be traversed only once, so
        // the earlier array is streamed again with Arrays.stream.
        setDObject(inspectObjects.get(inspectObjects.size() - 1));
        setOWrapper(createObjWrapper());
        executeMethod(getArrayMethodForStream("java.util.Arrays", "<T> Stream<T> stream(T[])"));
    }

    public void addToStreamTypesBefore(AJavaType streamTypeBefore) {
        streamTypesBefore.add(streamTypeBefore);
    }

    /**
     * Called with each step's result. It unregisters the old owned wrapper, saves the previous
     * type, installs the new object and type, and builds a new wrapper, in that order. typesBefore
     * must receive the old type before setType overwrites it.
     */
    public void changeSObject(ADebuggerObject dObject, AJavaType resultType) {
        if (getOWrapper() != null && deleteWrapper) {
            getOb().removeObjectsSB(getOWrapper());
            removeFromScope();
        }
        setDObject(dObject);
        if (StreamsData.DOINGINSPECT2)
            typesBefore.add(type);
        setType(resultType);
        setOWrapper(createObjWrapper());
        // Primitive results skip method loading, so declaredMethods keeps the previous step's
        // list. During inspect it is reloaded only when ONLYDOMETHOD is set.
        if (!dObject.isPrimitive() && (!StreamsData.DOINGINSPECT || StreamsData.ONLYDOMETHOD))
            setDeclaredMethods();
        // Only an inspect that materializes the stream into an array records the object that
        // doInspect and changeInspect later read.
        if (StreamsData.DOINGINSPECT && StreamsData.CREATINGSTREAM)
            inspectObjects.add(dObject);
        // Adds one returnExpression entry per step while DOINGINSPECT2 is set: a full
        // "java.util.stream.Stream<T>" type after a map or boxed call, otherwise the marker
        // "stream". getMethodsBody uses this type to declare a new variable.
        if (StreamsData.DOINGINSPECT2 && (StreamsData.IsMap || StreamsData.ISBOXED)) {
            String type = "";
            // For boxed() the element type comes from intMapDouble, because streamType does not
            // describe the boxed elements.
            if (StreamsData.ISBOXED)
                type = intMapDouble;
            else
                type = streamType.toString();
            String s = "java.util.stream.Stream<" + type + ">";
            returnExpression.add(s);
            System.out.println(s);
        } else if (StreamsData.DOINGINSPECT2) {
            returnExpression.add("stream");
            System.out.println("stream");
        }

        deleteWrapper = true;

    }

    /**
     * Picks the last declared method whose long description equals "Object[] toArray()". If there
     * is no match, m stays null and that null is passed to executeMethod.
     */
    public void createInspect() {
        getMethodsName();
        MethodView m = null;
        for (int i = 0; i < declaredMethods.length; i++) {
            if (declaredMethods[i].getLongDesc().equals("Object[] toArray()"))
                m = declaredMethods[i];
        }
        this.executeMethod(m);
    }


    /**
     * Sets the flags so the call is handled as array-to-stream, with the current wrapper's name as
     * its argument. It loads className through the project class loader and wraps the first method
     * whose long description starts with methodName in a view owned by java.util.Arrays. It
     * returns null if the class is not found, and throws ArrayIndexOutOfBoundsException if no
     * method matches.
     */
    public MethodView getArrayMethodForStream(String className, String methodName) {
        StreamsData.IsStream = true;
        StreamsData.IsArray = true;
        StreamsData.DATATYPE = dataObject.getElementType();
        StreamsData.ARGS = oWrapper.getName();
        ClassLoader loader = pkg.getProject().getClassLoader();
        try {
            Class<?> cls = loader.loadClass(className);
            View v = View.getView(cls);
            Stream<MethodView> methodStream = Arrays.stream(v.getAllMethods());
            MethodView[] streamMethods = methodStream.filter(m -> m.getLongDesc().startsWith(methodName, 0)).toArray(MethodView[]::new);
            MethodView mv = new MethodView(getDataView(), streamMethods[0].getMethod());
            return mv;
        } catch (ClassNotFoundException ex) {
        }
        return null;
    }

    /**
     * Places the current wrapper on the package frame's object bench.
     */
    public void doGet() {
        pmf.getObjectBench().addObject(oWrapper);
    }

    /**
     * Opens an inspector on the newest collected array under the current name; with no inspect
     * objects, get(-1) throws.
     */
    public void doInspect() {
        StreamsData.ISStreamInspect = true;
        AInvokerRecord ir = new ObjectInspectInvokerRecord(name);
        pkg.getProject().getInspectorInstance(inspectObjects.get(inspectObjects.size() - 1), name, pkg, ir, pmf);
    }

    /**
     * Replaces the newest inspect object in place; the list's size is unchanged.
     */
    public void setInspectObjects(ADebuggerObject dObject) {
        inspectObjects.set(inspectObjects.size() - 1, dObject);
    }


    /**
     * Builds the name from the hash of a random UUID, flipped to positive. For example, a hash of
     * -42 gives "Stream42". Integer.MIN_VALUE stays negative when multiplied by -1.
     */
    public static String getIDName() {
        UUID id = UUID.randomUUID();
        int hash = id.hashCode();
        if (hash < 0) {
            hash = hash * -1;
        }
        return "Stream" + hash;
    }


    /**
     * A supplied MethodView answers directly. Otherwise the class is found with Class.forName,
     * falling back to the package loader when that throws. The result is the generic return type
     * of the first declared method whose name starts with methodName, so a prefix such as "map"
     * may also match "mapToInt", depending on array order.
     */
    public AJavaType getMapType(String name, String methodName, MethodView mView) {

        System.out.println("ISPRIMITIVE1");

        if (mView != null) {
            return mView.getGenericReturnType();
        } else {
            View v = null;
            try {
                Class<?> cls = Class.forName(name);
                v = View.getView(cls);
            } catch (ClassNotFoundException ex) {
                System.out.println("nok" + ex.toString() + "zkusím najít v bluej");

            }
            // fall back to the project's class loader for user classes
            if (v == null) {
                Class<?> cls = pkg.loadClass(name);
                v = View.getView(cls);
            }
            v.getAllMethods();
            Stream<MethodView> methodStream = Arrays.stream(v.getDeclaredMethods());
            MethodView[] streamMethods = methodStream.filter(m -> m.getName().startsWith(methodName)).toArray(MethodView[]::new);
            return streamMethods[0].getGenericReturnType();
        }
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Counts the commas between the first "(" and the first ")" and decides by the length of that
     * bracketed text. "()" has length 2 and gives 0, "(x)" gives 1, "(a,b)" has one comma and
     * gives 2, and "(ab)" has length 4 and no comma, so it also gives 1.
     */
    public int calculateNumberOfParameters(String expression) {
        int c2 = expression.indexOf("(");
        int c3 = expression.indexOf(")");
        String parametr = expression.substring(c2, c3 + 1);
        int i = 0;
        for (char c : parametr.toCharArray()) {
            if (c == ',')
                i++;
        }
        if (parametr.length() == 3)
            return 1;
        else if (parametr.length() > 3) {
            return i + 1;
        }
        return 0;
    }
    /**
     * Takes the method name and parameter count from the mapping expression, then returns the
     * generic return type of the first declared method on streamType's class that matches both.
     */
    public AJavaType getMapType(String expression) {
        int c1;
        String x;
        int c2;
        String methodName;
        int numberOfParameters;

        // Call form: the text after the last "." is the call, so "p.getName()" gives "getName()",
        // then the method name "getName" with 0 parameters. Reference form: "Person::getAge" gives
        // "getAge", always with 0 parameters.
        if (!expression.contains("::")) {
            c1 = expression.lastIndexOf(".");
            x = expression.substring(c1 + 1, expression.length());
            System.out.println(x);
            numberOfParameters = calculateNumberOfParameters(x);
            c2 = x.indexOf("(");
            methodName = x.substring(0, c2);
        } else {
            c1 = expression.indexOf("::");
            methodName = expression.substring(c1 + 2);
            numberOfParameters = 0;
        }


        View v = null;
        try {
            Class<?> cls = Class.forName(streamType.toString());
            v = View.getView(cls);
        } catch (ClassNotFoundException ex) {
            System.out.println("nok" + ex.toString() + "zkusím najít v bluej");

        }
        // Classes not found by Class.forName are loaded through the package's loader instead.
        if (v == null) {
            Class<?> cls = pkg.loadClass(streamType.toString());
            v = View.getView(cls);
        }
        v.getAllMethods();
        Stream<MethodView> methodStream = Arrays.stream(v.getDeclaredMethods());
        MethodView[] streamMethods = methodStream.filter(m -> m.getName().startsWith(methodName) && m.getParameterCount() == numberOfParameters).peek(m -> System.out.println("zkouska " + m.toString())).toArray(MethodView[]::new);
        return streamMethods[0].getGenericReturnType();
    }

    /**
     * Returns Stream's no-argument toArray, matched by the first long description starting with
     * "Object[] toArray()". It returns null if the class cannot be loaded.
     */
    public MethodView getMethodForTOARRAY() {
        try {
            Class<?> cls = Class.forName("java.util.stream.Stream");
            View v = View.getView(cls);
            Stream<MethodView> methodStream = Arrays.stream(v.getAllMethods());
            MethodView[] streamMethods = methodStream.filter(m -> m.getLongDesc().startsWith("Object[] toArray()", 0)).toArray(MethodView[]::new);
            return streamMethods[0];
        } catch (ClassNotFoundException ex) {
        }
        return null;
    }

    /**
     * With false, the stream is consumed into an array by toArray, with the inspect flags set so
     * changeSObject records the array. With true, DOINGINSPECT is cleared and the previous array
     * is streamed again through Arrays.stream.
     */
    public void createInspectObject(boolean creatingStream) {
        StreamsData.SFRAME = sFrame;
        StreamsData.IsStream = true;
        if (!creatingStream) {
            StreamsData.DOINGINSPECT = true;
            StreamsData.CREATINGSTREAM = true;
            executeMethod(getMethodForTOARRAY());
        } else {
            StreamsData.DOINGINSPECT = false;
            executeMethod(getArrayMethodForStream("java.util.Arrays", "<T> Stream<T> stream(T[])"));
        }
    }

    /**
     * GENERATECODE and NAMEOFMETHOD must be set before doStartAddClassMethod runs, because the new
     * method is added to the class target and built from the current object's class view.
     */
    public void generateCode() {
        StreamsData.GENERATECODE = generateMethodsBody();
        StreamsData.NAMEOFMETHOD = name;
        stdClR.doStartAddClassMethod(pmf, cl, getView());
    }

    /**
     * Builds one chained expression from the records. Each record's text is cut after its first
     * ".", so "s.filter(p)" becomes "filter(p)". Middle records go on new indented lines with a
     * leading ".", and the last one ends with ";".
     */
    public String generateMethodsBody() {
        StringBuffer expression = new StringBuffer();
        if (returnType != "")
            expression.append("        ").append(returnType).append(" nameSt = ");

        String exp;
        String rest;
        int j;
        int ii;
        String callHead;
        String unqualifiedCall;
        for (int i = 0; i < invokerRecords.size(); i++) {
            exp = invokerRecords.get(i).toExpression();
            j = exp.indexOf(".");
            exp = exp.substring(j + 1, exp.length());

            if (i == 0) {
                // An Arrays.stream source keeps its full call, but the argument's qualifier is
                // removed. For example, "java.util.Arrays.stream(obj.items)" becomes
                // "java.util.Arrays.stream(items)".
                if (exp.contains("util.Arrays.stream") ) {
                    rest = invokerRecords.get(i).toExpression();
                    ii = rest.indexOf("(");
                    callHead = rest.substring(0, ii + 1);
                    rest = rest.substring(ii + 1, rest.length());
                    ii = rest.indexOf(".");
                    rest = rest.substring(ii + 1, rest.length());
                    unqualifiedCall = callHead + rest;
                    if (returnType != "")
                        expression.append(unqualifiedCall);
                    else
                        expression.append("        ").append(unqualifiedCall);

                } else if (nameOfAttribute.equals("")) {
                    int spaceIndex = firstExpression.indexOf(" ");
                    String receiver = firstExpression.substring(0, spaceIndex);
                    if (returnType != "")
                        expression.append(receiver).append(".").append(exp);
                    else
                        expression.append("        ").append(receiver).append(".").append(exp);
                } else {
                    if (returnType != "")
                        expression.append(nameOfAttribute).append(".").append(exp);
                    else
                        expression.append("        ").append(nameOfAttribute).append(".").append(exp);
                }
                // With a single record, the source call is also the final call, so the statement
                // ends here.
                if (invokerRecords.size() == 1)
                    expression.append(";");

            } else if (i < invokerRecords.size() - 1) {
                expression.append("\n                   .").append(exp);
            } else {
                expression.append("\n                   .").append(exp).append(";");
            }
        }
        return expression.toString();
    }

    /**
     * Writes one statement per record. A new variable stream1, stream2 and so on is declared
     * whenever the element type changes. numberOfMap is one more than the index of the variable
     * that currently holds the stream.
     */
    public String getMethodsBody() {
        generateMethodsBody();
        StringBuffer sb = new StringBuffer();
        String nazev = "";
        int numberOfMap = 1;
        for (int i = 0; i < invokerRecords.size(); i++) {
            if (i == 0) {
                // The same argument unqualifying as in generateMethodsBody:
                // "java.util.Arrays.stream(a.b)" becomes "java.util.Arrays.stream(b)".
                // firstExpression is then put in front of it.
                if (invokerRecords.get(i).toExpression().contains("util.Arrays.stream")) {
                    String expression = invokerRecords.get(i).toExpression();
                    int j = expression.indexOf("(");
                    String s1 = expression.substring(j);
                    int jj = s1.indexOf(".");
                    s1 = s1.substring(jj + 1);

                    expression = expression.substring(0, j);
                    expression = expression + "(" + s1;
                    System.out.println("yyyyyyyyyyyyyyyyyyyyy; " + firstExpression);
                    String expr = "        " + firstExpression + expression + ";";
                    System.out.println("1_firstE:" + firstExpression + " , exp:" + expression);
                    sb.append(expr);
                    System.out.println(firstExpression + expression + ";");
                } else if (!nameOfAttribute.equals("")) {
                    // Unlike generateMethodsBody, the cut keeps the leading dot: "x.filter(p)"
                    // gives ".filter(p)", which is then appended to nameOfAttribute.
                    String s1 = invokerRecords.get(i).toExpression();
                    int j = s1.indexOf('.');
                    s1 = s1.substring(j);
                    System.out.println("yyyyyyyyyyyyyyyyyyyyy; " + firstExpression);
                    String expr = "        " + firstExpression + (nameOfAttribute + s1) + ";";
                    sb.append(expr);
                    System.out.println(firstExpression + nameOfAttribute + s1 + ";");
                    System.out.println("2_firstE:" + firstExpression + " , name:" + nameOfAttribute + " , s:" + s1);
                } else {
                    String expr;
                    // Drops the "stream" entry the constructor seeds, shifting returnExpression by
                    // one. Each call in this branch removes another entry, so the output differs
                    // if called twice.
                    returnExpression.remove(0);

                    String s1 = invokerRecords.get(i).toExpression();
                    int j = s1.indexOf('.');
                    s1 = s1.substring(j);
                    // After the seed entry is removed, index i lines up with the step whose result
                    // this record produced. A plain stream step reuses the receiver name, and that
                    // name is kept in nazev so later plain steps are written as bare calls on it.
                    if (returnExpression.get(i).equals("stream") && !s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                        int jj = firstExpression.indexOf(" ");
                        String ss = firstExpression.substring(0, jj);
                        expr = "        " + firstExpression + ss + s1 + ";";
                        sb.append(expr);
                        System.out.println(firstExpression + ss + s1 + ";");
                        nazev = ss;
                        System.out.println("3_firstE:" + firstExpression + " , ss:" + ss + " , s:" + s1);
                    } else {
                        int jj = firstExpression.indexOf(" ");
                        String ss = firstExpression.substring(0, jj);
                        nazev = ss;
                        expr = "";
                        if (!nazev.equals("") && !s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                            // mapToDouble, mapToLong and mapToInt get a fixed primitive stream
                            // type taken from the method name; other type changes use the type
                            // recorded in returnExpression.
                            expr = "        " + returnExpression.get(i) + " stream" + numberOfMap + "= " + nazev + s1 + ";";
                            nazev = "";
                        } else if (!nazev.equals("") && s1.contains("mapToDouble")) {
                            expr = "        java.util.stream.DoubleStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        } else if (!nazev.equals("") && s1.contains("mapToLong")) {
                            expr = "        java.util.stream.LongStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        } else if (!nazev.equals("") && s1.contains("mapToInt")) {
                            expr = "        java.util.stream.IntStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        }

                        sb.append(expr);
                        nazev = "";
                        numberOfMap++;
                    }
                }
                System.out.println("yyyyyyyyyyyyyyyyyyyyy; " + firstExpression);
                System.out.println("yyyyyyyyyyyyyyyyyyyyy; " + this.expression);
                sb.append("\n");
            } else if (i != 0 && i < invokerRecords.size() - 1) {
                String s1 = invokerRecords.get(i).toExpression();
                int j = s1.indexOf('.');
                s1 = s1.substring(j);
                if (returnExpression.get(i).equals("stream") && !s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                    if (nazev.equals("")) {
                        String expr = "";
                        if (numberOfMap == 1) {
                            expr = "        stream = stream" + s1 + ";";
                        } else {
                            // After one map, numberOfMap is 2, so a plain step writes "stream1 =
                            // stream1.filter(...)".
                            int x = numberOfMap - 1;
                            expr = "        stream" + x + " = stream" + x + s1 + ";";
                        }

                        sb.append(expr);
                    } else {
                        String expr = "        " + nazev + s1 + ";";
                        sb.append(expr);
                    }
                } else {
                    String expr = "";
                    // When no variable has been numbered yet, the new variable reads from nazev if
                    // it is set, or otherwise from the plain "stream". For example, a map at this
                    // point gives "<type> stream1= stream.map(f);".
                    if (numberOfMap == 1) {
                        if (!nazev.equals("") && !s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                            expr = "        " + returnExpression.get(i) + " stream" + numberOfMap + "= " + nazev + s1 + ";";
                            nazev = "";
                        } else if (!nazev.equals("") && s1.contains("mapToDouble")) {
                            expr = "        java.util.stream.DoubleStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        } else if (!nazev.equals("") && s1.contains("mapToLong")) {
                            expr = "        java.util.stream.LongStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        } else if (!nazev.equals("") && s1.contains("mapToInt")) {
                            expr = "        java.util.stream.IntStream stream" + numberOfMap + "= " + nazev + s1 + ";";
                        } else if (!s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                            expr = "        " + returnExpression.get(i) + " stream" + numberOfMap + "= stream" + s1 + ";";
                        } else if (s1.contains("mapToDouble")) {
                            expr = "        java.util.stream.DoubleStream stream" + numberOfMap + "= stream" + s1 + ";";
                        } else if (s1.contains("mapToLong")) {
                            expr = "        java.util.stream.LongStream stream" + numberOfMap + "= stream" + s1 + ";";
                        } else if (s1.contains("mapToInt")) {
                            expr = "        java.util.stream.IntStream stream" + numberOfMap + "= stream" + s1 + ";";
                        }

                    } else {
                        // Reads from the newest numbered variable: with numberOfMap at 2, a
                        // mapToInt step writes "java.util.stream.IntStream stream2=
                        // stream1.mapToInt(f);".
                        int x = numberOfMap - 1;
                        if (!s1.contains("mapToDouble") && !s1.contains("mapToLong") && !s1.contains("mapToInt")) {
                            expr = "        " + returnExpression.get(i) + " stream" + numberOfMap + "= stream" + x + s1 + ";";
                        } else if (s1.contains("mapToDouble")) {
                            expr = "        java.util.stream.DoubleStream stream" + numberOfMap + "= stream" + x + s1 + ";";
                        } else if (s1.contains("mapToLong")) {
                            expr = "        java.util.stream.LongStream stream" + numberOfMap + "= stream" + x + s1 + ";";
                        } else if (s1.contains("mapToInt")) {
                            expr = "        java.util.stream.IntStream stream" + numberOfMap + "= stream" + x + s1 + ";";
                        }
                    }

                    // Each type-changing step ends the reuse of nazev and advances the variable
                    // counter, so the next numbered variable gets the next index.
                    nazev = "";
                    numberOfMap++;
                    sb.append(expr);
                }
                sb.append("\n");
            } else {
                String s1 = invokerRecords.get(i).toExpression();
                int j = s1.indexOf('.');
                s1 = s1.substring(j);

                String number = "";
                // The terminal call goes to the latest variable: "stream" when no map happened,
                // "stream1" when numberOfMap is 2.
                if (numberOfMap > 1) {
                    number = Integer.toString(numberOfMap - 1);
                }

                if (nazev.equals("")) {
                    String expr = "        stream" + number + s1 + ";";
                    sb.append(expr);
                    System.out.println("stream" + number + s1);
                } else {
                    // When nazev is still set, the terminal call goes to that name with the
                    // variable number added, for example "name.count();" when no map step
                    // happened.
                    String expr = "        " + nazev + number + s1 + ";";
                    sb.append(expr);
                    System.out.println(nazev + s1);
                }

                sb.append("\n");
            }

        }

        return sb.toString();
    }
}
