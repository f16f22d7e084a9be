package valritor.debugmgr.objectbench;

import valritor.debugger.ADebuggerField;

import java.util.HashMap;
import java.util.Map;

/**
 * An object info. Stores information about the object bench objects and their
 * debugger fields.
 *
 */
public class ObjectInfo {
    /**
     * The object bench objects. The map is one static, unsynchronized HashMap shared by all
     * callers. A second put under the same key replaces the first, and access from several threads
     * needs outside locking.
     */
    public static final Map<String, ObjectInfo> BENCH_OBJECTS
            = new HashMap<>();
    private String type;
    private int modifiers;
    private boolean local;
    /**
     * Neither constructor sets the debugger field or the full description. Both stay null until
     * their setters run, so readers must expect null.
     */
    private ADebuggerField field;
    private String fullDesc;

    /**
     * An object info.
     *
     * @param type the java path type
     * @param modifiers the object modifiers
     * @param local the locality of the object
     */
    public ObjectInfo(String type, int modifiers, boolean local) {
        this.type = type;
        this.modifiers = modifiers;
        this.local = local;
    }

    /**
     * An object info.
     * @param type the java path type
     * @param modifiers the object modifiers
     */
    public ObjectInfo(String type, int modifiers) {
        // Objects created without a locality default to not local.
        this(type, modifiers, false);
    }

    /**
     * Set the java path type.
     * @param type the java path type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the java path type.
     * @return the java path type
     */
    public String getType() {
        return type;
    }

    /**
     * Set the modifiers.
     * @param modifiers the modifiers
     */
    public void setModifiers(int modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * Get the modifiers.
     * @return the modifiers
     */
    public int getModifiers() {
        return modifiers;
    }

    /**
     * Set the locality.
     * @param local the locality
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Get the locality.
     * @return the locality
     */
    public boolean isLocal() {
        return local;
    }

    /**
     * Set the debugger field.
     * @param field the debugger field
     */
    public void setDebuggerField(ADebuggerField field) {
        this.field = field;
    }

    /**
     * Get the debugger field.
     * @return the debugger field
     */
    public ADebuggerField getDebuggerField() {
        return field;
    }

    /**
     * Set the full description.
     * @param fullDesc the full description
     */
    public void setFullDesc(String fullDesc) {
        this.fullDesc = fullDesc;
    }

    /**
     * Get the full description.
     * @return the full description
     */
    public String getFullDesc() {
        return fullDesc;
    }
}
