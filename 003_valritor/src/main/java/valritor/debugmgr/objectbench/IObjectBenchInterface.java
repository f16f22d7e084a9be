package valritor.debugmgr.objectbench;

/**
 * An interface for an object bench.
 *
 */
public interface IObjectBenchInterface {
    /**
     * Add an Object bench listener.
     * @param listener the listener to add
     */
    void addObjectBenchListener(IObjectBenchListener listener);

    /**
     * Remove an Object bench listener.
     * @param listener the listener to remove
     */
    void removeObjectBenchListener(IObjectBenchListener listener);

    /**
     * Check whether we have an object with the given name either in the object
     * bench list or as a global object.
     *
     * @param varName the variable/field name we are looking for
     * @return true if the object exists
     */
    boolean hasObject(String varName);
}
