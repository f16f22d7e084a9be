package valritor.debugmgr.objectbench;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The bench of objects the user made, shown as a row of wrappers.
 */
public class ObjectBench extends JPanel implements IObjectBenchInterface
{
    private final List<ObjectWrapper> objects = new ArrayList<>();
    private final List<ObjectWrapper> streamObjects = new ArrayList<>();
    private final List<IObjectBenchListener> listeners = new ArrayList<>();
    private final List<String> interactions = new ArrayList<>();
    private boolean recording;
    private int total;

    public ObjectBench()
    {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    @Override
    public void addObjectBenchListener(IObjectBenchListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeObjectBenchListener(IObjectBenchListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public boolean hasObject(String varName)
    {
        return getObject(varName) != null;
    }

    public void addObject(ObjectWrapper wrapper)
    {
        objects.add(wrapper);
        add(wrapper);
        revalidate();
        repaint();
    }

    public void removeObject(ObjectWrapper wrapper)
    {
        objects.remove(wrapper);
        remove(wrapper);
        revalidate();
        repaint();
    }

    /**
     * @return the object of the name, or null
     */
    public ObjectWrapper getObject(String name)
    {
        for (ObjectWrapper wrapper : objects) {
            if (wrapper.getName().equals(name)) {
                return wrapper;
            }
        }
        return null;
    }

    public List<ObjectWrapper> getObjects()
    {
        return new ArrayList<>(objects);
    }

    /**
     * @return the objects of the stream being built; callers add to it
     */
    public List<ObjectWrapper> getObjectsSB()
    {
        return streamObjects;
    }

    public void removeObjectsSB(ObjectWrapper wrapper)
    {
        streamObjects.remove(wrapper);
    }

    /**
     * Remove every object from the bench, and from the named objects of the scope.
     */
    public void removeAllObjects(String scopeId)
    {
        removeObjects(getObjects(), scopeId);
    }

    /**
     * Remove the objects that are on the bench now once the current event is handled, so that the
     * objects added meanwhile stay.
     */
    public void removeAllObjectsLater(String scopeId)
    {
        List<ObjectWrapper> old = getObjects();
        SwingUtilities.invokeLater(() -> removeObjects(old, scopeId));
    }

    private void removeObjects(List<ObjectWrapper> wrappers, String scopeId)
    {
        for (ObjectWrapper wrapper : wrappers) {
            removeObject(wrapper);
            // an object added meanwhile may hold the name now
            if (!hasObject(wrapper.getName())) {
                wrapper.getPackage().getDebugger().removeObject(scopeId, wrapper.getName());
            }
        }
    }

    /**
     * Make room for the number of objects a recording starts with.
     */
    public void setTotalToBench(int total)
    {
        this.total = total;
        revalidate();
    }

    /**
     * @return a row wide enough for every object, and for the room made by setTotalToBench
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension row = super.getPreferredSize();
        return new Dimension(Math.max(row.width, total * 150), Math.max(row.height, 90));
    }

    /**
     * @return the recorded interactions as statements, each on a line of its own after the indent
     */
    public String getTestMethod(String indent)
    {
        StringBuilder method = new StringBuilder();
        for (String statement : interactions) {
            method.append(indent).append(statement).append('\n');
        }
        return method.toString();
    }

    /**
     * Forget the interactions recorded so far and record from now on.
     */
    public void resetRecordingInteractions()
    {
        interactions.clear();
        recording = true;
    }

    /**
     * Record a statement while a recording runs.
     */
    public void addInteraction(String statement)
    {
        if (recording) {
            interactions.add(statement);
        }
    }

    /**
     * End the recording.
     */
    public void stopRecording()
    {
        recording = false;
    }
}
