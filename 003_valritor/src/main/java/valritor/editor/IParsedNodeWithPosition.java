/*
 * Pairs a parse node with its position in the document, and supports sibling and child traversal
 * and checking for or creating a Javadoc comment.
 */
package valritor.editor;

import java.util.Iterator;

public interface IParsedNodeWithPosition
{
    int getPosition();

    int getEnd();

    IParsedNode getNode();

    int getSize();

    IParsedNodeWithPosition nextSiblingWithPosition();

    Iterator<IParsedNodeWithPosition> getChildren(final int position);

    boolean nodeHasJavadocComment();

    String createJavadocComment(final int indentLevel);
}
