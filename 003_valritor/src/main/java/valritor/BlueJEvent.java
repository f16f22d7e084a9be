package valritor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Events of the IDE, raised by any part and heard by the frames.
 */
public class BlueJEvent
{
    /** An invocation begins to execute; the argument is its record. */
    public static final int EXECUTION_STARTED = 3;

    private static final List<BiConsumer<Integer, Object>> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(BiConsumer<Integer, Object> listener)
    {
        listeners.add(listener);
    }

    public static void raiseEvent(int eventId, Object arg)
    {
        for (BiConsumer<Integer, Object> listener : listeners) {
            listener.accept(eventId, arg);
        }
    }
}
