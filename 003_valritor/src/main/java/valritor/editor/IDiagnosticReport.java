/*
 * Reports a message for a file over a range of lines and columns.
 */
package valritor.editor;

public interface IDiagnosticReport
{
    long getStartLine();
    
    long getEndLine();
    
    long getStartColumn();
    
    long getEndColumn();
    
    String getMessage();
    
    String getFileName();
}
