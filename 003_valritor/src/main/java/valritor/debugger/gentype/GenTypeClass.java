package valritor.debugger.gentype;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * A class or interface type with its type arguments, keyed by the class's type parameter names.
 */
public class GenTypeClass extends AJavaType
{
    private final Class<?> cl;
    private final Map<String, AGenTypeParameter> args;

    public GenTypeClass(Class<?> cl, Map<String, AGenTypeParameter> args)
    {
        this.cl = cl;
        this.args = args;
    }

    public Class<?> getReflective()
    {
        return cl;
    }

    /**
     * @return the type arguments by type parameter name, in declaration order; empty when raw
     */
    public Map<String, AGenTypeParameter> getMap()
    {
        return args;
    }

    /**
     * @return the name a class loader knows the class by, e.g. "java.util.Map$Entry"
     */
    public String classloaderName()
    {
        return cl.getName();
    }

    @Override
    public GenTypeClass asClass()
    {
        return this;
    }

    /**
     * This type seen as its supertype of the qualified name, with the type arguments carried
     * over: ArrayList&lt;String&gt; mapped to java.util.Collection gives Collection&lt;String&gt;.
     *
     * @return the supertype, or null when the class has no such supertype
     */
    public GenTypeClass mapToSuper(String qualifiedName)
    {
        if (cl.getName().equals(qualifiedName)) {
            return this;
        }
        for (Type s : supertypes()) {
            AJavaType superType = AJavaType.fromType(s).mapTparsToTypes(args);
            GenTypeClass found = superType.asClass() == null ? null : superType.asClass().mapToSuper(qualifiedName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Type[] supertypes()
    {
        Type[] interfaces = cl.getGenericInterfaces();
        Type superclass = cl.getGenericSuperclass();
        if (superclass == null) {
            return interfaces;
        }
        Type[] all = new Type[interfaces.length + 1];
        all[0] = superclass;
        System.arraycopy(interfaces, 0, all, 1, interfaces.length);
        return all;
    }

    @Override
    public GenTypeClass mapTparsToTypes(Map<String, ? extends AGenTypeParameter> tparams)
    {
        Map<String, AGenTypeParameter> mapped = new LinkedHashMap<>();
        for (Map.Entry<String, AGenTypeParameter> e : args.entrySet()) {
            mapped.put(e.getKey(), e.getValue().mapTparsToTypes(tparams));
        }
        return new GenTypeClass(cl, mapped);
    }

    @Override
    public String toString()
    {
        String name = cl.getCanonicalName() != null ? cl.getCanonicalName() : cl.getName();
        if (args.isEmpty()) {
            return name;
        }
        StringJoiner sj = new StringJoiner(",", name + "<", ">");
        for (AGenTypeParameter arg : args.values()) {
            sj.add(arg.toString());
        }
        return sj.toString();
    }
}
