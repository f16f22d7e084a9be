/*
 * Turns the debugger result of a just-run stream call into the state that the stream views show.
 * chooseAndDo picks a path from the static flags in StreamsData. The frame-creating path resolves
 * the returned type from type parameters, wraps the value, opens a StreamFrame and registers it
 * with the project. returnStreamType updates an existing StreamObject with the new value and
 * element type, then hands off to setFrame. setFrame runs a terminal step, refreshes a line, adds
 * a panel or starts an inspection, resetting the shared flags through cleanAll on most branches.
 */
package valritor.streamproject;

import valritor.debugger.ADebuggerField;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.gentype.AGenTypeParameter;
import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeClass;
import valritor.debugger.gentype.GenTypeDeclTpar;
import valritor.debugger.gentype.JavaPrimitiveType;
import valritor.debugmgr.ExpressionInformation;
import valritor.utility.AJavaUtils;
import valritor.views.MethodView;

import java.awt.Cursor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates StreamFrame and StreamPanel from method returned value
 *
 */
public class ReturnTypeCreator
{

    private ExpressionInformation expressionInformation;
    /**
     * The invocation result; both paths read the returned value from its field 0.
     */
    private ADebuggerObject result;
    private valritor.pkgmgr.Package pkg;

    public ReturnTypeCreator(ExpressionInformation expressionInformation, ADebuggerObject result, valritor.pkgmgr.Package pkg)
    {
        this.expressionInformation = expressionInformation;
        this.result = result;
        this.pkg = pkg;
    }

    /**
     * The wait cursor set first is reset to default only by setFrame's branches, so the
     * frame-creating path and the case where neither flag is set leave it showing.
     */
    public void chooseAndDo()
    {
        if (StreamsData.SFRAME != null)
        {
            StreamsData.SFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // IsCREATINGFRAME is tested first, so when both flags are set, the frame path wins.
        if (StreamsData.IsCREATINGFRAME)
        {
            returnTypeWithCreatingFrame();
        }
        else if (StreamsData.IsStream)
        {
            returnStreamType();
        }

    }

    /**
     * this method creates the frame and assigns the type
     */
    public void returnTypeWithCreatingFrame()
    {

        GenTypeClass instanceType = expressionInformation.getInstanceType();
        MethodView methodView = (MethodView) expressionInformation.getMethodView();
        Method m = methodView.getMethod();
        AJavaType methodReturnType = methodView.getGenericReturnType();

        Map<String, AGenTypeParameter> tparmap;

        /*
         Get the type of the stream from the class
         */
        if (instanceType != null)
        {
            // Binds the instance's type parameters as seen from the method's declaring class. Each
            // entry overwrites the stream type and first expression, so with several parameters
            // the last one iterated is kept.
            tparmap = instanceType.mapToSuper(m.getDeclaringClass().getName()).getMap();

            for (Map.Entry<String, AGenTypeParameter> entry : tparmap.entrySet())
            {

                StreamsData.STREAMOBJECT.setStreamType(entry.getValue().asType());

                StreamsData.STREAMOBJECT.setFirstExpression(entry.getValue().asType().toString() + "> stream = ");

            }
        }
        else
        {
            // With no instance type, the element type stored in DATATYPE by the array path of
            // StreamCreator is bound to T, the parameter of the generic Arrays.stream overload.
            tparmap = new HashMap<>();
            tparmap.put("T", StreamsData.DATATYPE);
            StreamsData.STREAMOBJECT.setStreamType(StreamsData.DATATYPE);
        }

        // Substitutes the bindings into the generic return type, e.g. Stream<T> with T bound to
        // String gives Stream<String>, so the returned value is read with a concrete type.
        methodReturnType = methodReturnType.mapTparsToTypes(tparmap).getUpperBound();

        ADebuggerField field = result.getField(0);

        ADebuggerObject dObject = field.getValueObject(methodReturnType);

        StreamsData.STREAMOBJECT.changeSObject(dObject, methodReturnType);

        StreamFrame sFrame = new StreamFrame(StreamsData.STREAMOBJECT);
        sFrame.setVisible(true);
        pkg.getProject().addTOSObject(sFrame, StreamsData.STREAMOBJECT);
        result = null;

        StreamsData.STREAMOBJECT.setSFrame(sFrame);

        // cleanAll runs before CREATINGSTREAM is set, so that flag outlives the reset for later
        // calls such as setFrame's inspection branch.
        StreamsData.cleanAll();

        StreamsData.CREATINGSTREAM = true;

        StreamsData.STREAMOBJECT.createInspectObject(false);

    }

    /**
     * This method creates panels and assigns the types
     */
    public void returnStreamType()
    {

        // Without an open frame, the object being built is the shared STREAMOBJECT; otherwise it
        // is the one the project keeps for that frame.
        StreamObject sObject = null;
        if (StreamsData.SFRAME == null)
        {
            sObject = StreamsData.STREAMOBJECT;
        }
        else
        {
            sObject = pkg.getProject().getSObject(StreamsData.SFRAME);
        }

        // A null result leaves the stream object as it was and goes straight to setFrame.
        if (!result.isNullObject())
        {

            // During a second inspection, the current element type is saved before it is changed
            // below.
            if (StreamsData.DOINGINSPECT2)
            {
                sObject.addToStreamTypesBefore(sObject.getStreamType());
            }

            GenTypeClass instanceType = expressionInformation.getInstanceType();

            ADebuggerField field = result.getField(0);

            MethodView methodView = (MethodView) expressionInformation.getMethodView();
            Method m = methodView.getMethod();
            AJavaType methodReturnType = methodView.getGenericReturnType();

            Map<String, AGenTypeParameter> tparmap;

            // Only runs when no element type is known yet; any exception, for example from a null
            // instance type, is swallowed. The type found is written to STREAMOBJECT.
            if (sObject.getStreamType() == null)
            {

                try
                {
                    tparmap = instanceType.mapToSuper(m.getDeclaringClass().getName()).getMap();

                    for (Map.Entry<String, AGenTypeParameter> entry : tparmap.entrySet())
                    {

                        StreamsData.STREAMOBJECT.setStreamType(entry.getValue().asType());

                    }
                }
                catch (Exception e)
                {
                }
            }

            // For a map call, the method's own type parameters are gathered and R is bound to the
            // type of the mapped expression. A primitive is boxed first, so an expression giving
            // int makes both R and the stream type Integer.
            if (StreamsData.IsMap)
            {

                List<GenTypeDeclTpar> tpars = AJavaUtils.getJavaUtils().getTypeParams(m);
                tparmap = new HashMap<String, AGenTypeParameter>();
                tparmap.putAll(AJavaUtils.TParamsToMap(tpars));

                for (Map.Entry<String, AGenTypeParameter> entry : tparmap.entrySet())
                {

                    if (StreamsData.IsMap && entry.getKey().equals("R"))
                    {
                        AJavaType t = sObject.getMapType(StreamsData.EXPRESSION);
                        // A primitive bound to R stands for its boxed type, e.g. int for Integer.
                        if (t.isPrimitive())
                        {
                            t = AJavaType.fromType(((JavaPrimitiveType) t).getBoxedClass());
                        }

                        entry.setValue(t);
                        sObject.setStreamType(t);

                    }

                }

                methodReturnType = methodReturnType.mapTparsToTypes(tparmap).getUpperBound();

                ADebuggerObject dObject = field.getValueObject(methodReturnType);

                sObject.changeSObject(dObject, methodReturnType);
            }
            else if (methodReturnType.toString().equals("java.util.stream.IntStream")
                    || methodReturnType.toString().equals("java.util.stream.DoubleStream")
                    || methodReturnType.toString().equals("java.util.stream.LongStream")
                    || methodReturnType.toString().equals("java.util.stream.Stream<java.lang.Integer>")
                    || methodReturnType.toString().equals("java.util.stream.Stream<java.lang.Double>")
                    || methodReturnType.toString().equals("java.util.stream.Stream<java.lang.Long>")
                    || methodReturnType.toString().equals("long"))
            {

                ADebuggerObject dObject = field.getValueObject(methodReturnType);

                sObject.changeSObject(dObject, methodReturnType);
            }
            else
            {
                // Any other return type keeps the stream object's current type.
                ADebuggerObject dObject = field.getValueObject(sObject.getType());

                sObject.changeSObject(dObject, sObject.getType());
            }

            // After a boxing call, the element type is taken from the return type's parameters,
            // e.g. Stream<Integer> gives Integer. The flag is cleared so this applies once.
            if (StreamsData.ISBOXED)
            {

                for (Map.Entry<String, AGenTypeParameter> entry : methodReturnType.asClass().getMap().entrySet())
                {

                    sObject.setStreamType(entry.getValue().asType());

                }

                StreamsData.ISBOXED = false;

            }

            // Primitive streams have no element type parameter, so the stream type is cleared and
            // the boxed class name is recorded instead; at most one of these three tests matches.
            if (methodReturnType.toString().equals("java.util.stream.IntStream"))
            {

                sObject.setStreamType(null);

                sObject.setIntMapDouble("java.lang.Integer");

            }

            if (methodReturnType.toString().equals("java.util.stream.DoubleStream"))
            {

                sObject.setStreamType(null);

                sObject.setIntMapDouble("java.lang.Double");

            }

            if (methodReturnType.toString().equals("java.util.stream.LongStream"))
            {

                sObject.setStreamType(null);

                sObject.setIntMapDouble("java.lang.Long");

            }

        }

        setFrame();

    }

    /**
     * This method sets StreamsData frame
     */
    public void setFrame()
    {

        // Branches are tried in order: terminal, method only, inspection, plain line. The first
        // two return early and call SFRAME directly, so they need an open frame.
        if (StreamsData.IsTerminal)
        {

            StreamsData.SFRAME.doTerminalMethod();

            if (StreamsData.SFRAME != null)
            {
                StreamsData.SFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            return;
        }

        if (StreamsData.ONLYDOMETHOD)
        {
            StreamsData.SFRAME.updatePanelLine();

            if (StreamsData.SFRAME != null)
            {
                StreamsData.SFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            }

            StreamsData.cleanAll();

            return;
        }

        // A pending second inspection becomes a regular inspection, with CREATINGSTREAM switched
        // off.
        if (StreamsData.DOINGINSPECT2)
        {
            StreamsData.DOINGINSPECT = true;

            StreamsData.CREATINGSTREAM = false;

            StreamsData.DOINGINSPECT2 = false;
        }

        // Without inspection, a line panel is added and all flags are reset; the inspection branch
        // keeps them and clears only IsMap.
        if (!StreamsData.DOINGINSPECT)
        {
            StreamsData.SFRAME.addLinePanel();

            if (StreamsData.SFRAME != null)
            {
                StreamsData.SFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            StreamsData.cleanAll();
        }
        else
        {
            StreamsData.IsMap = false;

            // Picks the object to inspect the same way returnStreamType picks sObject.
            if (StreamsData.SFRAME == null)
            {
                StreamsData.STREAMOBJECT.createInspectObject(StreamsData.CREATINGSTREAM);
            }
            else
            {
                pkg.getProject().getSObject(StreamsData.SFRAME).createInspectObject(StreamsData.CREATINGSTREAM);
            }
        }

    }

}
