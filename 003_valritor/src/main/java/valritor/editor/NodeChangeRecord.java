/*
 * Records where a parse node was and how large it was before an edit, alongside the node's current
 * positioned form.
 */
package valritor.editor;

public class NodeChangeRecord
{
    public NodeChangeRecord(final int originalPos, final int originalSize, final IParsedNodeWithPosition nap)
    {
        this.originalPos = originalPos;
        this.originalSize = originalSize;
        this.nap = nap;
    }

    public IParsedNodeWithPosition getNap()
    {
        return nap;
    }

    /**
     * Only the positioned node can be replaced; the original position and size stay as they were
     * given to the constructor.
     */
    public void setNap(final IParsedNodeWithPosition nap)
    {
        this.nap = nap;
    }

    public int getOriginalPosition()
    {
        return originalPos;
    }

    public int getOriginalSize()
    {
        return originalSize;
    }

    private IParsedNodeWithPosition nap;
    
    private int originalPos;
    
    private int originalSize;
}
