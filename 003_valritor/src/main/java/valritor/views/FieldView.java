package valritor.views;

import java.lang.reflect.Field;

/**
 * A view of a field.
 */
public class FieldView extends AMemberView
{
    private final Field field;

    public FieldView(View view, Field field)
    {
        super(view, field);
        this.field = field;
    }

    public Field getField()
    {
        return field;
    }

    /**
     * @return the view of the field's type
     */
    public View getType()
    {
        return View.getView(field.getType());
    }

    @Override
    public String getShortDesc()
    {
        return field.getName();
    }

    /**
     * @return the generic type and the name, e.g. "List&lt;String&gt; names"
     */
    @Override
    public String getLongDesc()
    {
        return ACallableView.typeName(field.getGenericType()) + " " + field.getName();
    }
}
