/*
 * Kinds of parse nodes; colorsForNode, for one, uses them to choose highlight colours.
 */
package valritor.editor;

public enum NodeType
{
    NONE,
    TYPEDEF,
    METHODDEF,
    ITERATION,
    SELECTION,
    FIELD,
    EXPRESSION,
    COMMENT
}
