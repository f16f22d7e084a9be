/*
 * Extends a Swing document event with the parse nodes that the edit removed and changed.
 */
package valritor.editor;

import java.util.Collection;
import java.util.List;

import javax.swing.event.DocumentEvent;

public interface IDocumentChangedEvent extends DocumentEvent
{
    List<IParsedNodeWithPosition> getRemovedNodes();

    Collection<NodeChangeRecord> getChangedNodes();
}
