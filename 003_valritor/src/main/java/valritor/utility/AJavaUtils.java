package valritor.utility;

import valritor.debugger.gentype.AGenTypeParameter;
import valritor.debugger.gentype.AJavaType;
import valritor.debugger.gentype.GenTypeDeclTpar;
import valritor.parser.entity.TypeEntity;

import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers between reflected classes, the type model and the parsers' entities.
 */
public abstract class AJavaUtils
{
    private static final AJavaUtils javaUtils = new AJavaUtils() {};

    public static AJavaUtils getJavaUtils()
    {
        return javaUtils;
    }

    /**
     * @return the type parameters the method declares, in order
     */
    public List<GenTypeDeclTpar> getTypeParams(Method method)
    {
        List<GenTypeDeclTpar> tpars = new ArrayList<>();
        for (TypeVariable<Method> tv : method.getTypeParameters()) {
            tpars.add(new GenTypeDeclTpar(tv.getName(), tv.getBounds()[0]));
        }
        return tpars;
    }

    /**
     * @return the type parameters by name, each standing for itself
     */
    public static Map<String, AGenTypeParameter> TParamsToMap(List<GenTypeDeclTpar> tpars)
    {
        Map<String, AGenTypeParameter> map = new LinkedHashMap<>();
        for (GenTypeDeclTpar tpar : tpars) {
            map.put(tpar.getTparName(), tpar);
        }
        return map;
    }

    public static AJavaType genTypeFromClass(Class<?> cl)
    {
        return AJavaType.fromType(cl);
    }

    /**
     * @return the class of java.lang of the simple name, e.g. String, or null
     */
    public static Class<?> getClass4JavaLangPkgClass(String name)
    {
        if (name == null || name.isEmpty() || name.contains(".")) {
            return null;
        }
        try {
            return Class.forName("java.lang." + name);
        }
        catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * @return the class of the type, or null when there is none
     */
    public static Class<?> getClass4TypeEntity(TypeEntity te)
    {
        return te == null || te.getClassType() == null ? null : te.getClassType().getReflective();
    }

    /**
     * @return the name as written in source, e.g. "java.util.Map.Entry" or "int[]"
     */
    public static String getFQTypeName(Class<?> cl)
    {
        return cl.getTypeName().replace('$', '.');
    }
}
