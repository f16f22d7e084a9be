/*
 * Checks two things about generic types. First, that View gives the expected long description,
 * short description and call signature for the stream, map and toArray methods of List, Arrays and
 * a stream's runtime class. Second, that a field's generic type, once mapped to a supertype,
 * supplies the type arguments that replace the type variables in a method's generic return type.
 * describe builds one "long | short | signature" string for each method of a name that
 * getAllMethods finds, inherited ones included.
 */
package valritor.debugger.gentype;

import static org.junit.jupiter.api.Assertions.assertEquals;

import valritor.views.MethodView;
import valritor.views.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class GenTypeTest
{
    ArrayList<String> names;

    private static List<String> describe(Class<?> cl, String name)
    {
        // The strings come in getAllMethods' order, which sorts by name and then by long
        // description.
        return Arrays.stream(View.getView(cl).getAllMethods()).filter(m -> m.getName().equals(name))
                .map(m -> m.getLongDesc() + " | " + m.getShortDesc() + " | " + m.getCallSignature())
                .collect(Collectors.toList());
    }

    @Test
    void methodDescriptionsAreTheOnesTheStreamCodeMatches()
    {
        // List declares no stream of its own, so addMethods reaches Collection's through the
        // interfaces, and the type variable prints as E.
        assertEquals(List.of("Stream<E> stream() | Stream<E> stream() | stream()"), describe(List.class, "stream"));
        List<String> arrays = describe(Arrays.class, "stream");
        // The short form keeps the "<T> Stream<T> " prefix cut from the long form, but its
        // parameter is raw, so T[] becomes Object[].
        assertEquals(true, arrays.contains("<T> Stream<T> stream(T[]) | <T> Stream<T> stream(Object[]) | stream(java.lang.Object[])"));
        assertEquals(true, arrays.contains("IntStream stream(int[]) | IntStream stream(int[]) | stream(int[])"));
        // The runtime class of a stream, not the Stream interface. Only one map is expected
        // because addMethods keys methods by name and parameter types and keeps the first it
        // meets.
        Class<?> pipeline = Stream.of("a").getClass();
        assertEquals(List.of("<R> Stream<R> map(Function<? super P_OUT, ? extends R>) | <R> Stream<R> map(Function)"
                + " | map(java.util.function.Function)"), describe(pipeline, "map"));
        // contains rather than equals, since toArray has more than one overload.
        assertEquals(true, describe(pipeline, "toArray").contains("Object[] toArray() | Object[] toArray() | toArray()"));
    }

    @Test
    void streamOfAListIsMappedThroughItsSupertype() throws NoSuchFieldException, NoSuchMethodException
    {
        GenTypeClass list = (GenTypeClass) AJavaType.fromType(GenTypeTest.class.getDeclaredField("names").getGenericType());
        GenTypeClass collection = list.mapToSuper("java.util.Collection");
        assertEquals("java.util.Collection<java.lang.String>", collection.toString());

        MethodView stream = View.getView(List.class).getAllMethods()[0];
        for (MethodView m : View.getView(List.class).getAllMethods()) {
            if (m.getName().equals("stream")) {
                stream = m;
            }
        }
        // The Collection mapping binds E to String, which is substituted into Stream<E>.
        AJavaType result = stream.getGenericReturnType().mapTparsToTypes(collection.getMap());
        assertEquals("java.util.stream.Stream<java.lang.String>", result.toString());
        assertEquals("java.lang.String", result.asClass().getMap().get("T").asType().toString());
        assertEquals(null, list.mapToSuper("java.lang.Runnable"));
        assertEquals(true, JavaPrimitiveType.forName("int").typeIs(AJavaType.JT_INT));
        assertEquals("void", JavaPrimitiveType.primitives[8]);
    }
}
