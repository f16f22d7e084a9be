/*
 * Describes a completion request: the token being completed, its type without prefix, and the
 * candidate completions found.
 */
package valritor.editor;

import valritor.parser.AAssistContent;
import valritor.pkgmgr.IJavadocResolver;

import java.util.function.Consumer;

public interface ICodeSuggestions
{
    ILocatableToken getSuggestionToken();
    
    String getSuggestionTypeWithoutPrefix();
    
    AAssistContent[] getPossibleCompletions(final IJavadocResolver javadocResolver, final Consumer<AAssistContent> adder);
}
