/*
 * Stand-in for the editor plug-in, which another project supplies and which is not here. It does
 * only what the IDE calls: class sources as plain text documents.
 */
package valritor.editor.stub;

import valritor.editor.BlueJColorManager;
import valritor.editor.IEditor;
import valritor.editor.IEditorPrefPanel;
import valritor.editor.IEditorView;
import valritor.editor.IEditorWatcher;
import valritor.editor.IKeyBindingsPrefPanel;
import valritor.editor.ISyntaxDocument;
import valritor.parser.entity.IEntityResolver;
import valritor.pkgmgr.IJavadocResolver;

import java.awt.Rectangle;
import java.nio.charset.Charset;

/**
 * The editor that EditorManager finds through ServiceLoader.
 */
public class StubEditor implements IEditor
{
    @Override
    public IKeyBindingsPrefPanel getKeyBindingsPrefPanel()
    {
        throw new UnsupportedOperationException("the stand-in editor has no preference panels");
    }

    @Override
    public IEditorPrefPanel getEditorPrefPanel()
    {
        throw new UnsupportedOperationException("the stand-in editor has no preference panels");
    }

    @Override
    public ISyntaxDocument createEmptyDocumentWithParser()
    {
        return new StubSyntaxDocument();
    }

    @Override
    public IEditorView openClass(String filename, String windowtitle, Charset charset, String text,
            IEditorWatcher watcher, boolean compiled, Rectangle size, IEntityResolver resolver,
            IJavadocResolver javadocResolver)
    {
        return new StubEditorView(filename, charset, text);
    }

    @Override
    public IEditorView openText(String windowtitle, Charset charset, String text, Rectangle size)
    {
        return new StubEditorView(null, charset, text);
    }

    @Override
    public void discardEditor(IEditorView editorView)
    {
    }

    @Override
    public void refreshAll()
    {
    }

    @Override
    public void setHighlightStrength(int range)
    {
        BlueJColorManager.setHighlightStrength(range);
    }
}
