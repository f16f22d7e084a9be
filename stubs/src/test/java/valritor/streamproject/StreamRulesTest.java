package valritor.streamproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import valritor.Boot;
import valritor.debugger.LocalObject;
import valritor.debugger.gentype.AJavaType;
import valritor.parametrproject.ParametrFrame;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.testmgr.record.CallInvokerRecord;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamRulesTest
{
    @TempDir
    Path dir;

    @AfterEach
    void clean()
    {
        StreamsData.cleanAll();
    }

    private StreamObject streamOf(Object stream)
    {
        PkgMgrFrame frame = Boot.open(dir.toFile());
        return new StreamObject(new LocalObject(stream, null), frame.getPackage(), frame, frame.getObjectBench(),
                new LocalObject(new String[] { "a" }, null), null);
    }

    @Test
    void methodListsOfReferenceAndPrimitiveStreams()
    {
        List<String> reference = Arrays.asList(streamOf(Stream.of("a")).getIntermediateMethodsName());
        assertTrue(reference.containsAll(List.of("filter(Predicate)", "Stream<R> map(Function)", "mapToInt(ToIntFunction)")));
        assertFalse(reference.contains("flatMap(Function)") || reference.contains("distinct()"));
        List<String> terminal = Arrays.asList(streamOf(Stream.of("a")).getTerminalMethodsName());
        assertTrue(terminal.containsAll(List.of("long count()", "Object[] toArray()")));
        assertFalse(terminal.contains("Optional<P_OUT> findFirst()"));

        List<String> ints = Arrays.asList(streamOf(IntStream.of(1)).getIntermediateMethodsName());
        assertTrue(ints.containsAll(List.of("boxed()", "filter(IntPredicate)", "map(IntUnaryOperator)")));
        assertTrue(ints.stream().allMatch(row -> row.matches("\\w+\\(\\w*\\)")), ints.toString());
        assertTrue(Arrays.asList(streamOf(IntStream.of(1)).getTerminalMethodsName()).contains("void forEach(IntConsumer)"));
    }

    @Test
    void mapTypeComesFromTheLambdaOrTheMethodReference()
    {
        StreamObject sObject = streamOf(Stream.of("a"));
        sObject.setStreamType(AJavaType.fromType(String.class));
        assertEquals("int", sObject.getMapType("x -> x.length()").toString());
        assertEquals("java.lang.String", sObject.getMapType("x -> x.substring(1)").toString());
        assertEquals("java.lang.String", sObject.getMapType("String::trim").toString());
    }

    @Test
    void methodBodyChainsTheRecordedSteps()
    {
        StreamObject one = streamOf(Stream.of("a"));
        one.setNameOfAttribute("names");
        one.addIR(new CallInvokerRecord("Stream1.stream()"));
        assertEquals("        names.stream();", one.generateMethodsBody());

        PkgMgrFrame frame = Boot.open(dir.toFile());
        StreamObject several = new StreamObject(new LocalObject(2L, AJavaType.fromType(long.class)), frame.getPackage(),
                frame, frame.getObjectBench(), new LocalObject(new String[] { "a" }, null), null);
        several.setNameOfAttribute("names");
        several.getTypeName(true);
        for (String call : new String[] { "Stream1.stream()", "Stream2.filter(x -> x.isEmpty())", "Stream3.count()" }) {
            several.addIR(new CallInvokerRecord(call));
        }
        assertEquals("        long nameSt = names.stream()\n"
                + "                   .filter(x -> x.isEmpty())\n                   .count();", several.generateMethodsBody());
    }

    @Test
    void parametrFrameShortensDescriptions()
    {
        PkgMgrFrame frame = Boot.open(dir.toFile());
        ParametrFrame pf = new ParametrFrame(new javax.swing.JDialog(frame), frame, new javax.swing.JComboBox<>(), null);
        assertEquals("limit(long)", pf.removeReturnType("Stream<T> limit(long)"));
        assertEquals("Stream<R> map(Function)", pf.removeReturnType("<R> Stream<R> map(Function)"));
        assertEquals("count()", pf.removeReturnType("count()"));
    }
}
