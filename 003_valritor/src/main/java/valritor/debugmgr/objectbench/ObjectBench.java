package valritor.debugmgr.objectbench;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The bench of objects the user made, shown as a row of wrappers.
 */
public class ObjectBench extends JPanel implements IObjectBenchInterface
{
    private final List<ObjectWrapper> objects = new ArrayList<>();
    private final List<ObjectWrapper> streamObjects = new ArrayList<>();
    private final List<IObjectBenchListener> listeners = new ArrayList<>();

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

    public void removeAllObjects(String scopeId)
    {
        throw new UnsupportedOperationException("issue 6");
    }

    public void removeAllObjectsLater(String scopeId)
    {
        throw new UnsupportedOperationException("issue 6");
    }

    public void setTotalToBench(int total)
    {
        throw new UnsupportedOperationException("issue 6");
    }

    public String getTestMethod(String indent)
    {
        throw new UnsupportedOperationException("issue 6");
    }

    public void resetRecordingInteractions()
    {
        throw new UnsupportedOperationException("issue 6");
    }
}
