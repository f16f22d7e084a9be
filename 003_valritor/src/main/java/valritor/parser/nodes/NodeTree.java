package valritor.parser.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes placed over stretches of a text, ordered by position. A node knows its place in its
 * tree, so it can be resized, slid or removed through itself.
 */
public class NodeTree<T extends NodeTree.Node<T>>
{
    private final List<T> nodes = new ArrayList<>();

    /**
     * @return the first node that ends at or after the position, or null
     */
    public NodeAndPosition<T> findNodeAtOrAfter(int position)
    {
        for (T node : nodes) {
            if (node.position + node.size >= position) {
                return new NodeAndPosition<>(node, node.position, node.size);
            }
        }
        return null;
    }

    /**
     * Place the node over the stretch, among the others by its position.
     */
    public void insertNode(T node, int position, int size)
    {
        node.tree = this;
        node.position = position;
        node.size = size;
        int index = 0;
        while (index < nodes.size() && nodes.get(index).position <= position) {
            index++;
        }
        nodes.add(index, node);
    }

    /**
     * @return the nodes in the order of their positions
     */
    public List<T> getNodes()
    {
        return nodes;
    }

    public void clear()
    {
        nodes.clear();
    }

    /**
     * A node of a tree: its position, relative to the tree's owner, and its size.
     */
    public abstract static class Node<T extends Node<T>>
    {
        NodeTree<T> tree;
        int position;
        int size;

        @SuppressWarnings("unchecked")
        private T self()
        {
            return (T) this;
        }

        public int getSize()
        {
            return size;
        }

        /**
         * Take the node out of its tree.
         */
        public void remove()
        {
            if (tree != null) {
                tree.nodes.remove(self());
                tree = null;
            }
        }

        /**
         * Give the node a new size; the nodes after it stay where they are.
         */
        public void setSize(int size)
        {
            this.size = size;
        }

        /**
         * Give the node a new size; the nodes after it move by the change.
         */
        public void resize(int size)
        {
            int change = size - this.size;
            this.size = size;
            if (tree != null) {
                List<T> nodes = tree.nodes;
                for (int i = nodes.indexOf(self()) + 1; i < nodes.size(); i++) {
                    nodes.get(i).position += change;
                }
            }
        }

        /**
         * Move the node, and the nodes after it, by the amount.
         */
        public void slide(int amount)
        {
            position += amount;
            if (tree != null) {
                List<T> nodes = tree.nodes;
                for (int i = nodes.indexOf(self()) + 1; i < nodes.size(); i++) {
                    nodes.get(i).position += amount;
                }
            }
        }

        /**
         * Move the node's start by the amount; its end stays.
         */
        public void slideStart(int amount)
        {
            position += amount;
            size -= amount;
        }

        /**
         * @return the node after this one in its tree, with its position, or null
         */
        NodeAndPosition<T> next(int parentPosition)
        {
            if (tree == null) {
                return null;
            }
            int index = tree.nodes.indexOf(self()) + 1;
            if (index >= tree.nodes.size()) {
                return null;
            }
            T next = tree.nodes.get(index);
            return new NodeAndPosition<>(next, parentPosition + next.position, next.size);
        }

        int getRelativePosition()
        {
            return position;
        }
    }
}
