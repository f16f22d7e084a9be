/*
 * Lazily finds and caches one IEditor implementation by loading it through the runtime class
 * loader with ServiceLoader. The first provider found is kept and returned on every later call.
 */
package valritor.editor;

import valritor.Boot;
import valritor.utility.Debug;

import java.net.URLClassLoader;
import java.util.Optional;
import java.util.ServiceLoader;

public final class EditorManager
{
    public static IEditor getEditorInstance()
    {
        if (editorInstance == null)
        {
            final URLClassLoader runtimeClassLoader = Boot.getInstance().getRuntimeClassLoader();
            final Optional<IEditor> editor = ServiceLoader.load(IEditor.class, runtimeClassLoader).findFirst();
            
            // With no provider, the error is reported and thrown, and the field stays null, so the
            // next call tries the lookup again.
            if (editor.isPresent() == false)
            {
                Debug.reportError("Editor implementation not found!");
                throw new RuntimeException("Editor implementation not found!");
            }
            
            editorInstance = editor.get();
        }
        
        return editorInstance;
    }

    // Prevent instantiation
    private EditorManager()
    {
    }
    
    private static IEditor editorInstance;
}
