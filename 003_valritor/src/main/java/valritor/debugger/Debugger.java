package valritor.debugger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The objects that calls can name, by scope (a package's id) and by name.
 */
public class Debugger
{
    private final Map<String, Map<String, ADebuggerObject>> scopes = new LinkedHashMap<>();

    public synchronized void addObject(String scopeId, String name, ADebuggerObject obj)
    {
        scopes.computeIfAbsent(scopeId, s -> new LinkedHashMap<>()).put(name, obj);
    }

    public synchronized void removeObject(String scopeId, String name)
    {
        Map<String, ADebuggerObject> scope = scopes.get(scopeId);
        if (scope != null) {
            scope.remove(name);
        }
    }

    /**
     * @return the named objects of the scope, in the order they were added
     */
    public synchronized Map<String, ADebuggerObject> getObjects(String scopeId)
    {
        return new LinkedHashMap<>(scopes.getOrDefault(scopeId, Map.of()));
    }
}
