/*
 * Describes a reflected method or constructor as text. The short form uses raw simple parameter
 * names, and the long form adds type parameters and generic parameter types. Subclasses supply the
 * name through getCallName. The static typeName turns a reflected Type into source-like text with
 * simple names, recursing through arguments, array components and wildcard bounds.
 */
package valritor.views;

import java.lang.reflect.Executable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.StringJoiner;

/**
 * A view of a method or a constructor.
 */
public abstract class ACallableView extends AMemberView
{
    private final Executable executable;

    protected ACallableView(View view, Executable executable)
    {
        super(view, executable);
        this.executable = executable;
    }

    public int getParameterCount()
    {
        return executable.getParameterCount();
    }

    public boolean hasParameters()
    {
        return getParameterCount() > 0;
    }

    /**
     * @return "name(" plus the parameters' raw simple names, e.g. "map(Function)"
     */
    @Override
    public String getShortDesc()
    {
        // The prefix and suffix still apply with no parameters, so a no-argument member gives
        // "name()".
        StringJoiner params = new StringJoiner(", ", getCallName() + "(", ")");
        // Raw classes drop generics, so Function<? super T, ? extends R> shows as "Function", and
        // a varargs String... shows as "String[]".
        for (Class<?> p : executable.getParameterTypes()) {
            params.add(p.getSimpleName());
        }
        return params.toString();
    }

    /**
     * @return the type parameters, then the name and the generic parameter types, e.g.
     *         "<T> stream(T[])"
     */
    protected String getLongCallDesc()
    {
        StringBuilder desc = new StringBuilder();
        TypeVariable<?>[] tpars = executable.getTypeParameters();
        if (tpars.length > 0) {
            // Only the names are shown, without bounds. The "> " suffix puts a space before the
            // name, e.g. "<T> ".
            StringJoiner tj = new StringJoiner(",", "<", "> ");
            for (TypeVariable<?> tv : tpars) {
                tj.add(tv.getName());
            }
            desc.append(tj);
        }
        StringJoiner params = new StringJoiner(", ", getCallName() + "(", ")");
        // For Arrays.stream(T[]) the parameter is a GenericArrayType of T, which typeName gives as
        // "T" plus "[]".
        for (Type p : executable.getGenericParameterTypes()) {
            params.add(typeName(p));
        }
        return desc.append(params).toString();
    }

    /**
     * @return the name the member is called by
     */
    protected abstract String getCallName();

    /**
     * The type as it is written in source, with simple names.
     */
    public static String typeName(Type type)
    {
        // Covers primitives and arrays too: int[].class gives "int[]". A nested class loses its
        // outer name.
        if (type instanceof Class) {
            return ((Class<?>) type).getSimpleName();
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // The owner type is dropped, so Map.Entry<K, V> becomes "Entry<K, V>".
            StringJoiner args = new StringJoiner(", ", typeName(pt.getRawType()) + "<", ">");
            for (Type arg : pt.getActualTypeArguments()) {
                args.add(typeName(arg));
            }
            return args.toString();
        }
        if (type instanceof GenericArrayType) {
            return typeName(((GenericArrayType) type).getGenericComponentType()) + "[]";
        }
        if (type instanceof WildcardType) {
            WildcardType wt = (WildcardType) type;
            // Only the first bound is used, e.g. "? super T".
            if (wt.getLowerBounds().length > 0) {
                return "? super " + typeName(wt.getLowerBounds()[0]);
            }
            Type upper = wt.getUpperBounds()[0];
            // An unbounded wildcard has the upper bound Object, so it is printed as "?" and never
            // as "? extends Object".
            return upper == Object.class ? "?" : "? extends " + typeName(upper);
        }
        // What is left, such as a type variable, prints its own name, e.g. "T".
        return type.getTypeName();
    }
}
