package valritor.views;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A view of a class: its constructors, methods and fields as member views, one view a class.
 */
public class View
{
    private static final Map<Class<?>, View> views = new WeakHashMap<>();

    private final Class<?> cl;
    private MethodView[] allMethods;
    private MethodView[] declaredMethods;
    private FieldView[] allFields;
    private FieldView[] declaredFields;
    private ConstructorView[] constructors;

    /**
     * The view of a class, made on the first call.
     */
    public static synchronized View getView(Class<?> cl)
    {
        return cl == null ? null : views.computeIfAbsent(cl, View::new);
    }

    /**
     * Forget the views of the classes that the loader loaded.
     */
    public static synchronized void removeAll(ClassLoader loader)
    {
        views.keySet().removeIf(cl -> cl.getClassLoader() == loader);
    }

    private View(Class<?> cl)
    {
        this.cl = cl;
    }

    /**
     * @return the fully qualified name, e.g. "java.lang.String"
     */
    public String getQualifiedName()
    {
        return cl.getName();
    }

    /**
     * @return the name as it is written in source, e.g. "String" or "int[]"
     */
    public String getBaseName()
    {
        return cl.getSimpleName();
    }

    public String getTypeName()
    {
        return getBaseName();
    }

    /**
     * The methods of the class and of its superclasses and interfaces, a method hidden by an
     * override and the static methods of the interfaces left out, sorted by name and description.
     */
    public synchronized MethodView[] getAllMethods()
    {
        if (allMethods == null) {
            Map<String, MethodView> bySignature = new LinkedHashMap<>();
            addMethods(cl, bySignature);
            List<MethodView> list = new ArrayList<>(bySignature.values());
            list.sort(Comparator.comparing(MethodView::getName).thenComparing(MethodView::getLongDesc));
            allMethods = list.toArray(new MethodView[0]);
        }
        return allMethods;
    }

    private void addMethods(Class<?> c, Map<String, MethodView> bySignature)
    {
        if (c == null) {
            return;
        }
        for (Method m : c.getDeclaredMethods()) {
            // An interface's static methods are members of the interface alone, not inherited.
            boolean inheritedStatic = c.isInterface() && c != cl && Modifier.isStatic(m.getModifiers());
            if (!m.isSynthetic() && !m.isBridge() && !inheritedStatic) {
                bySignature.putIfAbsent(m.getName() + Arrays.toString(m.getParameterTypes()), new MethodView(this, m));
            }
        }
        addMethods(c.getSuperclass(), bySignature);
        for (Class<?> i : c.getInterfaces()) {
            addMethods(i, bySignature);
        }
    }

    public synchronized MethodView[] getDeclaredMethods()
    {
        if (declaredMethods == null) {
            declaredMethods = Arrays.stream(getAllMethods())
                    .filter(m -> m.getMethod().getDeclaringClass() == cl).toArray(MethodView[]::new);
        }
        return declaredMethods;
    }

    public MethodView[] getAllInstanceMethods()
    {
        return Arrays.stream(getAllMethods()).filter(m -> !m.isStatic()).toArray(MethodView[]::new);
    }

    public MethodView[] getAllStaticMethods()
    {
        return Arrays.stream(getAllMethods()).filter(AMemberView::isStatic).toArray(MethodView[]::new);
    }

    /**
     * The fields of the class and of its superclasses, the class's own first.
     */
    public synchronized FieldView[] getAllFields()
    {
        if (allFields == null) {
            List<FieldView> list = new ArrayList<>();
            for (Class<?> c = cl; c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!f.isSynthetic()) {
                        list.add(new FieldView(this, f));
                    }
                }
            }
            allFields = list.toArray(new FieldView[0]);
        }
        return allFields;
    }

    public synchronized FieldView[] getDeclaredFields()
    {
        if (declaredFields == null) {
            declaredFields = Arrays.stream(getAllFields())
                    .filter(f -> f.getField().getDeclaringClass() == cl).toArray(FieldView[]::new);
        }
        return declaredFields;
    }

    public FieldView[] getAllInstanceFields()
    {
        return Arrays.stream(getAllFields()).filter(f -> !f.isStatic()).toArray(FieldView[]::new);
    }

    public FieldView[] getAllStaticFields()
    {
        return Arrays.stream(getAllFields()).filter(AMemberView::isStatic).toArray(FieldView[]::new);
    }

    public synchronized ConstructorView[] getConstructors()
    {
        if (constructors == null) {
            List<ConstructorView> list = new ArrayList<>();
            for (Constructor<?> c : cl.getDeclaredConstructors()) {
                if (!c.isSynthetic()) {
                    list.add(new ConstructorView(this, c));
                }
            }
            list.sort(Comparator.comparing(ConstructorView::getLongDesc));
            constructors = list.toArray(new ConstructorView[0]);
        }
        return constructors;
    }

    /**
     * The constructor of the signature, as ConstructorView.getSignature gives it, or null.
     */
    public ConstructorView getConstructor(String signature)
    {
        for (ConstructorView cv : getConstructors()) {
            if (cv.getSignature().equals(signature)) {
                return cv;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return getQualifiedName();
    }
}
