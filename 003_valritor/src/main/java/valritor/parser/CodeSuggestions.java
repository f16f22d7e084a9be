package valritor.parser;

import valritor.editor.ICodeSuggestions;
import valritor.editor.ILocatableToken;
import valritor.pkgmgr.IJavadocResolver;

import java.util.function.Consumer;

/**
 * The type of an expression, and the token being completed after it.
 */
public class CodeSuggestions implements ICodeSuggestions
{
    @Override
    public ILocatableToken getSuggestionToken()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public String getSuggestionTypeWithoutPrefix()
    {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public AAssistContent[] getPossibleCompletions(IJavadocResolver javadocResolver, Consumer<AAssistContent> adder)
    {
        throw new UnsupportedOperationException("issue 8");
    }
}
