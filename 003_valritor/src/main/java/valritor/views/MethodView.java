package valritor.views;

import valritor.debugger.gentype.AJavaType;

import java.lang.reflect.Method;
import java.util.StringJoiner;

/**
 * A view of a method.
 */
public class MethodView extends ACallableView
{
    private final Method method;

    public MethodView(View view, Method method)
    {
        super(view, method);
        this.method = method;
    }

    public Method getMethod()
    {
        return method;
    }

    @Override
    protected String getCallName()
    {
        return method.getName();
    }

    /**
     * @return the type parameters, the generic return type, the name and the parameters, e.g.
     *         "&lt;R&gt; Stream&lt;R&gt; map(Function&lt;? super T, ? extends R&gt;)"
     */
    @Override
    public String getLongDesc()
    {
        String call = getLongCallDesc();
        String returnType = typeName(method.getGenericReturnType());
        if (call.startsWith("<")) {
            int end = call.indexOf("> ") + 2;
            return call.substring(0, end) + returnType + " " + call.substring(end);
        }
        return returnType + " " + call;
    }

    /**
     * @return the type parameters, the generic return type, the name and the parameters' raw
     *         simple names, e.g. "&lt;R&gt; Stream&lt;R&gt; map(Function)"
     */
    @Override
    public String getShortDesc()
    {
        String longDesc = getLongDesc();
        return longDesc.substring(0, longDesc.indexOf(getCallName() + "(")) + super.getShortDesc();
    }

    /**
     * @return the name and the parameters' fully qualified names, e.g.
     *         "add(java.lang.String, int)"
     */
    public String getCallSignature()
    {
        StringJoiner params = new StringJoiner(", ", method.getName() + "(", ")");
        for (Class<?> p : method.getParameterTypes()) {
            params.add(p.getTypeName());
        }
        return params.toString();
    }

    public AJavaType getGenericReturnType()
    {
        return AJavaType.fromType(method.getGenericReturnType());
    }

    public boolean isVoid()
    {
        return method.getReturnType() == void.class;
    }

    public boolean isDefault()
    {
        return method.isDefault();
    }
}
