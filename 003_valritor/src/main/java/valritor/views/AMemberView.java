package valritor.views;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * A view of a member of a class: a field, a method or a constructor.
 */
public abstract class AMemberView
{
    private final View view;
    private final Member member;

    protected AMemberView(View view, Member member)
    {
        this.view = view;
        this.member = member;
    }

    /**
     * @return the view of the class this member was found through
     */
    public View getDeclaringView()
    {
        return view;
    }

    public String getName()
    {
        return member.getName();
    }

    /**
     * @return the bits of java.lang.reflect.Modifier
     */
    public int getModifiers()
    {
        return member.getModifiers();
    }

    public boolean isStatic()
    {
        return Modifier.isStatic(getModifiers());
    }

    /**
     * @return the member with its parameters' raw simple type names, e.g. "map(Function)"
     */
    public abstract String getShortDesc();

    /**
     * @return the member with its generic types in simple names
     */
    public abstract String getLongDesc();

    @Override
    public String toString()
    {
        return getLongDesc();
    }
}
