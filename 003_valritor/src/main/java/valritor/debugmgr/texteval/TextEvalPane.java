package valritor.debugmgr.texteval;

import valritor.debugger.ADebuggerObject;
import valritor.debugger.ExceptionDescription;
import valritor.debugmgr.Invoker;
import valritor.debugmgr.ResultWatcherAdapter;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.testmgr.record.AInvokerRecord;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The text-eval pane: a Java expression or statement typed on a line is evaluated when Enter is
 * pressed, and its value, or what went wrong, is shown below.
 */
public class TextEvalPane extends JPanel
{
    private final PkgMgrFrame pmf;
    private final JEditorPane input = new JEditorPane();
    private final JTextArea output = new JTextArea(3, 40);

    public TextEvalPane(PkgMgrFrame pmf)
    {
        super(new BorderLayout());
        this.pmf = pmf;
        input.setEditorKit(new TextEvalSyntaxEditorKit());
        input.setName("textEval");
        output.setName("textEvalResult");
        output.setEditable(false);
        input.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "evaluate");
        input.getActionMap().put("evaluate", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                evaluateLine();
            }
        });
        add(new JScrollPane(input), BorderLayout.CENTER);
        add(output, BorderLayout.SOUTH);
    }

    /**
     * Evaluate the caret's line and start a new line after the text.
     */
    private void evaluateLine()
    {
        Element root = input.getDocument().getDefaultRootElement();
        Element line = root.getElement(root.getElementIndex(input.getCaretPosition()));
        try {
            String text = input.getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            input.getDocument().insertString(input.getDocument().getLength(), "\n", null);
            input.setCaretPosition(input.getDocument().getLength());
            if (!text.isBlank()) {
                evaluate(text.trim(), null);
            }
        }
        catch (BadLocationException ble) {
            throw new IllegalStateException(ble);
        }
    }

    /**
     * Evaluate the text as an expression, or, when it is none, as a statement; when it is neither,
     * the error shown is the expression's.
     *
     * @param expressionError null to try the text as an expression, else the error it gave as one
     */
    private void evaluate(String text, String expressionError)
    {
        boolean asExpression = expressionError == null;
        new Invoker(pmf, null, text, new ResultWatcherAdapter() {
            @Override
            public void putResult(ADebuggerObject result, String name, AInvokerRecord ir)
            {
                output.setText(asExpression ? describe(result.getField(0).getValueObject(null)) : "");
            }

            @Override
            public void putError(String message, AInvokerRecord ir)
            {
                if (asExpression) {
                    evaluate(text, message);
                }
                else {
                    output.setText("Error: " + expressionError);
                }
            }

            @Override
            public void putException(ExceptionDescription exception, AInvokerRecord ir)
            {
                output.setText("Exception: " + exception);
            }
        }).doFreeFormInvocation(asExpression ? "java.lang.Object" : "void");
    }

    /**
     * A value as it is shown: the value, then its type, e.g. "3   (int)".
     */
    private static String describe(ADebuggerObject value)
    {
        if (value.isNullObject()) {
            return "null";
        }
        Class<?> cl = value.getGenType().asClass() == null ? null : value.getGenType().asClass().getReflective();
        Class<?> primitive = cl == null ? null : java.lang.invoke.MethodType.methodType(cl).unwrap().returnType();
        if (primitive != null && primitive.isPrimitive()) {
            return value.getPrimitiveValueString() + "   (" + primitive.getName() + ")";
        }
        return value.getPrimitiveValueString() + "   (" + (cl == null ? value.getClassName() : cl.getSimpleName()) + ")";
    }
}
