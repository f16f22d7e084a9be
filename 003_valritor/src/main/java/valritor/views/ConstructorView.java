package valritor.views;

import java.lang.reflect.Constructor;
import java.util.StringJoiner;

/**
 * A view of a constructor.
 */
public class ConstructorView extends ACallableView
{
    private final Constructor<?> constructor;
    private String recordedSignature;

    public ConstructorView(View view, Constructor<?> constructor)
    {
        super(view, constructor);
        this.constructor = constructor;
    }

    public Constructor<?> getConstructor()
    {
        return constructor;
    }

    @Override
    public String getName()
    {
        return constructor.getDeclaringClass().getSimpleName();
    }

    @Override
    protected String getCallName()
    {
        return getName();
    }

    @Override
    public String getLongDesc()
    {
        return getLongCallDesc();
    }

    /**
     * @return the name and the parameters' fully qualified names, e.g. "Point(int, int)"; while
     *         a constructor is being recorded, the signature of the one being declared
     */
    public String getSignature()
    {
        if (recordedSignature != null) {
            return recordedSignature;
        }
        StringJoiner params = new StringJoiner(", ", getName() + "(", ")");
        for (Class<?> p : constructor.getParameterTypes()) {
            params.add(p.getTypeName());
        }
        return params.toString();
    }

    /**
     * The signature of the constructor being declared while this one is called to record it.
     */
    public void setRecordedConstructorSignature(String signature)
    {
        recordedSignature = signature;
    }
}
