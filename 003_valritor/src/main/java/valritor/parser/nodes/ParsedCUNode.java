package valritor.parser.nodes;

import valritor.editor.IParsedCUNode;
import valritor.parser.CodeSuggestions;
import valritor.parser.Token;
import valritor.parser.entity.IEntityResolver;

import javax.swing.text.Document;

/**
 * The node of a whole compilation unit.
 */
public class ParsedCUNode extends AParsedNode implements IParsedCUNode
{
    public void setParentResolver(IEntityResolver resolver)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void textInserted(Document document, int nodePos, int insPos, int length, INodeStructureListener listener)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    public void textRemoved(Document document, int nodePos, int delPos, int length, INodeStructureListener listener)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public Token getMarkTokensFor(int startOffset, int endOffset, int nodePos, Document document)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public CodeSuggestions getExpressionType(int position, Document document)
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public AParsedNode getTypeNode(String qualifier)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
