package valritor.parser;

import valritor.debugger.gentype.GenTypeClass;
import valritor.editor.ICodeSuggestions;
import valritor.editor.ILocatableToken;
import valritor.pkgmgr.IJavadocResolver;
import valritor.views.FieldView;
import valritor.views.MethodView;
import valritor.views.View;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The type of an expression, and the token being completed after it.
 */
public class CodeSuggestions implements ICodeSuggestions
{
    private final ILocatableToken suggestionToken;
    private final GenTypeClass type;

    public CodeSuggestions(ILocatableToken suggestionToken, GenTypeClass type)
    {
        this.suggestionToken = suggestionToken;
        this.type = type;
    }

    /**
     * @return the part of the member name typed so far
     */
    @Override
    public ILocatableToken getSuggestionToken()
    {
        return suggestionToken;
    }

    /**
     * @return the expression's type, e.g. "java.lang.String"
     */
    @Override
    public String getSuggestionTypeWithoutPrefix()
    {
        return type.toString();
    }

    /**
     * The public methods and fields of the type whose names start with the typed part, each also
     * handed to the adder when there is one.
     */
    @Override
    public AAssistContent[] getPossibleCompletions(IJavadocResolver javadocResolver, Consumer<AAssistContent> adder)
    {
        String prefix = suggestionToken == null ? "" : suggestionToken.getText();
        View view = View.getView(type.getReflective());
        List<AAssistContent> completions = new ArrayList<>();
        for (MethodView mv : view.getAllMethods()) {
            if (Modifier.isPublic(mv.getModifiers()) && mv.getName().startsWith(prefix)) {
                completions.add(new AAssistContent(mv.getName(), mv.getLongDesc()));
            }
        }
        for (FieldView fv : view.getAllFields()) {
            if (Modifier.isPublic(fv.getModifiers()) && fv.getName().startsWith(prefix)) {
                completions.add(new AAssistContent(fv.getName(), fv.getLongDesc()));
            }
        }
        if (adder != null) {
            completions.forEach(adder);
        }
        return completions.toArray(new AAssistContent[0]);
    }
}
