/*
 * Tests how DocumentParser keeps its pending reparse ranges through scheduling, marking parts
 * parsed, and inserts and removals. After each step it reads the ranges out of the parser's
 * private reparseRecordTree by reflection. edits makes real Swing document events by editing a
 * separate PlainDocument, so the parser is handed null for its document.
 */
package valritor.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import valritor.parser.nodes.NodeAndPosition;
import valritor.parser.nodes.NodeTree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class ReparseRangesTest
{
    @SuppressWarnings("unchecked")
    private static String ranges(DocumentParser parser) throws ReflectiveOperationException
    {
        // The name must match DocumentParser's private field, or this lookup throws.
        Field field = DocumentParser.class.getDeclaredField("reparseRecordTree");
        field.setAccessible(true);
        NodeTree<ReparseRecord> tree = (NodeTree<ReparseRecord>) field.get(parser);
        List<String> ranges = new ArrayList<>();
        // Walks the top-level nodes from the first at or after offset 0, giving "start-end" pairs
        // in position order.
        for (NodeAndPosition<ReparseRecord> nap = tree.findNodeAtOrAfter(0); nap != null; nap = nap.nextSibling()) {
            ranges.add(nap.getPosition() + "-" + nap.getEnd());
        }
        return String.join(" ", ranges);
    }

    /** The events of an insert and a removal in a plain document. */
    private static List<DocumentEvent> edits() throws BadLocationException
    {
        PlainDocument document = new PlainDocument();
        // 31 characters, so the offsets used below stay inside the text.
        document.insertString(0, "0123456789012345678901234567890", null);
        List<DocumentEvent> events = new ArrayList<>();
        // Added after the initial text, so only the two edits below are recorded.
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                events.add(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                events.add(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        document.insertString(5, "abc", null);
        // Offset 18 refers to the text after the three-character insert.
        document.remove(18, 2);
        return events;
    }

    @Test
    void rangesAreScheduledMergedMarkedAndShifted() throws Exception
    {
        DocumentParser parser = new DocumentParser();
        parser.scheduleReparse(10, 5);
        parser.scheduleReparse(20, 5);
        // 10-15 and 20-25 neither overlap nor touch, so they stay apart.
        assertEquals("10-15 20-25", ranges(parser));
        parser.scheduleReparse(13, 8);
        // 13 to 21 overlaps both, so all three merge into 10-25.
        assertEquals("10-25", ranges(parser));
        parser.scheduleReparse(8, 4);
        assertEquals("8-25", ranges(parser));
        parser.markSectionParsed(8, 6);
        // Parsing 8 to 14 trims the front, leaving 14-25.
        assertEquals("14-25", ranges(parser));
        parser.markSectionParsed(16, 2);
        // Parsing 16 to 18 cuts a hole, splitting the range in two.
        assertEquals("14-16 18-25", ranges(parser));

        List<DocumentEvent> edits = edits();
        parser.processChangeInsertUpdate(null, edits.get(0));
        // Three characters inserted at 5, before both ranges, shift each by 3: 14-16 becomes
        // 17-19, and 18-25 becomes 21-28.
        assertEquals("17-19 21-28", ranges(parser));
        parser.processRemoveUpdate(null, edits.get(1));
        // Removing 18 to 20 cuts 17-19 back to 17-18, and 21-28 shifts down by 2 to 19-26.
        assertEquals("17-18 19-26", ranges(parser));
        parser.scheduleReparse(15, 20);
        // 15 to 35 covers both ranges, so they merge.
        assertEquals("15-35", ranges(parser));
    }
}
