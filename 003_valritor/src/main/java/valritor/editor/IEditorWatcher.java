/*
 * Callbacks from an editor view to its owner for compile, documentation, save, close, modification
 * and breakpoint events, together with getting and setting string properties by key.
 */
package valritor.editor;

public interface IEditorWatcher
{
    public final static String NAVIVIEW_EXPANDED_PROPERTY = "naviviewExpandedProperty";
    
    void compile(final IEditorView editorView);
    
    void generateDoc();
    
    String getProperty(final String key);
    
    void modificationEvent(final IEditorView editorView);
    
    void recordEdit(final String name, final boolean isNodeIndependentEditing);
    
    void saveEvent(final IEditorView editorView);

    void setProperty(final String key, final String val);
    
    void closeEvent(final IEditorView editorView);
    
    String breakpointToggleEvent(final IEditorView editorView, final int lineNo, final boolean set);
}
