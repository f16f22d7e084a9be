package valritor.debugmgr;

import valritor.pkgmgr.PkgMgrFrame;
import valritor.views.ACallableView;

/**
 * Evaluates a Java expression or a call in the project, and tells a watcher how it went.
 */
public class Invoker
{
    private final PkgMgrFrame pmf;
    private final ACallableView member;
    private final String expression;
    private final IResultWatcher watcher;

    /**
     * @param pmf the frame of the package the call runs in
     * @param member the constructor or method called, or null for a free expression
     * @param expression the expression or call as Java text
     * @param watcher hears the result
     */
    public Invoker(PkgMgrFrame pmf, ACallableView member, String expression, IResultWatcher watcher)
    {
        this.pmf = pmf;
        this.member = member;
        this.expression = expression;
        this.watcher = watcher;
    }

    /**
     * Evaluate the expression as a value of the type.
     */
    public void doFreeFormInvocation(String type)
    {
        throw new UnsupportedOperationException("issue 3");
    }
}
