package valritor.debugmgr.objectbench;

import java.util.EventListener;

/**
 * An Object Bench listener.
 *
 */
public interface IObjectBenchListener extends EventListener {
    /**
     * Listens to object events.
     * @param e the object event to listen
     */
    void objectEvent(ObjectBenchEvent e);
}
