package valritor.editor;

import valritor.parser.entity.IEntityResolver;
import valritor.pkgmgr.IJavadocResolver;

import java.awt.Rectangle;
import java.nio.charset.Charset;

/**
 * A facade to hide the actual Editor implementation from valritor
 * can be implemented also by other projects
 */
public interface IEditor
{
    IKeyBindingsPrefPanel getKeyBindingsPrefPanel();
    
    IEditorPrefPanel getEditorPrefPanel();
    
    /**
     * TextEvalSyntaxEditorKit uses this as its default document, so every text-eval component gets
     * a parser-backed document from the editor implementation.
     */
    ISyntaxDocument createEmptyDocumentWithParser();
    
    IEditorView openClass(final String filename,
            final String windowtitle,
            final Charset charset,
            final String text,
            final IEditorWatcher watcher,
            final boolean compiled,
            final Rectangle size,
            final IEntityResolver resolver,
            final IJavadocResolver javadocResolver);
    
    IEditorView openText(final String windowtitle,
            final Charset charset,
            final String text,
            final Rectangle size);
    
    /**
     * Takes an IEditorView, the type returned by openClass and openText.
     */
    void discardEditor(final IEditorView editorWatcher);

    void refreshAll();

    /**
     * Set the strength of the highlighting in the pane
     * @param range: 0..20 0 = none, 20 = strong
     */
    void setHighlightStrength(final int range);
}
