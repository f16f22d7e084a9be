package valritor.streamproject;

import valritor.debugger.gentype.AJavaType;

/**
 * Flags and values shared by the stream dialogs while a stream is built step by step.
 */
public final class StreamsData
{
    public static StreamObject STREAMOBJECT;
    public static StreamFrame SFRAME;
    public static AJavaType DATATYPE;
    public static String ARGS;
    public static String EXPRESSION;
    public static String GENERATECODE;
    public static String NAMEOFMETHOD;
    public static boolean IsStream;
    public static boolean IsArray;
    public static boolean IsMap;
    public static boolean IsTerminal;
    public static boolean IsCREATINGFRAME;
    public static boolean ISBOXED;
    public static boolean ISStreamInspect;
    public static boolean CREATINGSTREAM;
    public static boolean DOINGINSPECT;
    public static boolean DOINGINSPECT2;
    public static boolean ONLYDOMETHOD;

    /**
     * Reset every flag and forget the frame of the step; the stream object stays for the steps
     * that follow, and so do the generated code and its method name.
     */
    public static void cleanAll()
    {
        SFRAME = null;
        DATATYPE = null;
        ARGS = null;
        EXPRESSION = null;
        IsStream = false;
        IsArray = false;
        IsMap = false;
        IsTerminal = false;
        IsCREATINGFRAME = false;
        ISBOXED = false;
        ISStreamInspect = false;
        CREATINGSTREAM = false;
        DOINGINSPECT = false;
        DOINGINSPECT2 = false;
        ONLYDOMETHOD = false;
    }

    private StreamsData()
    {
    }
}
