package valritor.debugmgr.texteval;

import valritor.editor.EditorManager;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * TextEval panel can contain two kinds of "documents". The first is a
 * command line editable area and the AbstractDocument supplied by JTextComponent is
 * sufficient for this. The second is an area which can be edited to make new commands
 * but contain previously executed commands. For this we need syntax highlighting so 
 * we obtain a syntax document with a parser from the editor implementation.
 */

public class TextEvalSyntaxEditorKit extends DefaultEditorKit implements ViewFactory {

    /**
     * {@inheritDoc} 
     */
	public ViewFactory getViewFactory() {
		// The kit is its own view factory, so every element of a document shown with this kit is
		// rendered by a TextEvalSyntaxView.
		return this;
	}

    /**
     * {@inheritDoc} 
     */
	@Override
	public View create(Element elem) {
		return new TextEvalSyntaxView(elem);
	}

	/**
	 * The EditorKit provides the Document to the JTextComponent and also provides the View.
     * {@inheritDoc} 
     */
	@Override
	public Document createDefaultDocument() {
		// The document comes from the loaded editor implementation. If no implementation is found,
		// this throws a RuntimeException rather than returning null.
		return EditorManager.getEditorInstance().createEmptyDocumentWithParser();
	}
}
