package valritor.compiler;

import valritor.KopenogramUtils;
import valritor.graph.kopenograms.AKopenogramElement;
import valritor.graph.kopenograms.ActionElement;
import valritor.graph.kopenograms.BlockElement;
import valritor.graph.kopenograms.BreakElement;
import valritor.graph.kopenograms.ContinueElement;
import valritor.graph.kopenograms.DoWhileElement;
import valritor.graph.kopenograms.ForElement;
import valritor.graph.kopenograms.IfBranchElement;
import valritor.graph.kopenograms.IfElement;
import valritor.graph.kopenograms.KopenogramStock;
import valritor.graph.kopenograms.LabelElement;
import valritor.graph.kopenograms.MethodElement;
import valritor.graph.kopenograms.ReturnElement;
import valritor.graph.kopenograms.SwitchBranchElement;
import valritor.graph.kopenograms.SwitchElement;
import valritor.graph.kopenograms.SynchronizedElement;
import valritor.graph.kopenograms.ThrowElement;
import valritor.graph.kopenograms.TryBranchElement;
import valritor.graph.kopenograms.TryElement;
import valritor.graph.kopenograms.WhileElement;

import com.sun.source.tree.BlockTree;
import com.sun.source.tree.BreakTree;
import com.sun.source.tree.CaseTree;
import com.sun.source.tree.CatchTree;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.ContinueTree;
import com.sun.source.tree.DoWhileLoopTree;
import com.sun.source.tree.EnhancedForLoopTree;
import com.sun.source.tree.ExpressionStatementTree;
import com.sun.source.tree.ExpressionTree;
import com.sun.source.tree.ForLoopTree;
import com.sun.source.tree.IfTree;
import com.sun.source.tree.LabeledStatementTree;
import com.sun.source.tree.MethodInvocationTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.ReturnTree;
import com.sun.source.tree.StatementTree;
import com.sun.source.tree.SwitchTree;
import com.sun.source.tree.SynchronizedTree;
import com.sun.source.tree.ThrowTree;
import com.sun.source.tree.TryTree;
import com.sun.source.tree.VariableTree;
import com.sun.source.tree.WhileLoopTree;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreePathScanner;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.lang.model.element.Modifier;

/**
 * Walks a compiled source tree and builds kopenogram elements. The second visitor argument is the
 * element that new children attach to; null means no enclosing method or initializer. The current*
 * fields hold the latest construct entered and, but for the class and the method, are not restored
 * on leaving it.
 */
public class KopenogramTreeVisitor extends TreePathScanner<TreePath, AKopenogramElement> {
	private String currentClass;
	private MethodTree currentMethod;
	private ForLoopTree currentFor;
	private EnhancedForLoopTree currentEnhancedFor;
	private CatchTree currentCatch;
	/**
	 * Holds the if elements whose clauses are being built. It is reset for each method and each
	 * initializer block, and a method restores the enclosing one on leaving.
	 */
	private Stack<IfElement> stack;

	public KopenogramTreeVisitor() {
		super();
	}

	/*
	 * Saves class name and creates an instance of class in KopenogramStock.
	 */
	public TreePath visitClass(ClassTree clazz, AKopenogramElement parent) {
		// Only classes reached with no enclosing element are registered. currentClass then names
		// the class that its methods are filed under, until the class ends.
		String outerClass = currentClass;
		if (parent == null) {
			String clName = clazz.getSimpleName().toString();
			KopenogramStock.addClass(clName);
			currentClass = clName;
		}
		TreePath tp = super.visitClass(clazz, parent);
		currentClass = outerClass;
		return tp;
	}

	/*
	 * Creates a new instance of method kopenogram.
	 */
	public TreePath visitMethod(MethodTree method, AKopenogramElement parent) {
		// Set even when there is no body, so isMethodParam still recognises the parameters.
		// Without a body mKop stays null, and nothing below is attached.
		MethodTree outerMethod = currentMethod;
		Stack<IfElement> outerStack = stack;
		currentMethod = method;
		stack  = new Stack<IfElement>();
		MethodElement mKop = null;
		if(method.getBody() != null) {
			// create method signature
			StringBuilder signature = new StringBuilder();

			for(Modifier modifier : method.getModifiers().getFlags()) {
				signature.append(modifier.toString() + " ");
			}

			// Omitted when null, as for constructors.
			if(method.getReturnType() != null) {
				signature.append(method.getReturnType() + " ");
			}          

			signature.append(method.getName() + "(");

			// add method parameters here
			signature.append(method.getParameters() + ")");
			// A null parent makes the method element the root of its kopenogram.
			mKop = new MethodElement(signature.toString(), null);

			KopenogramStock.addMethod(currentClass, mKop);
		}
		TreePath tp = super.visitMethod(method, mKop);
		currentMethod = outerMethod;
		stack = outerStack;
		return tp;
	}

	/*
	 * Creates a new instance of action kopenogram.
	 */
	public TreePath visitExpressionStatement(ExpressionStatementTree expression, AKopenogramElement parent) {
		// Update statements of the current for loop are skipped because they already appear in the
		// loop title.
		if(!isForUpdate(expression) & parent != null) {
			ActionElement action = new ActionElement(expression.toString(), parent);
			parent.addElement(action);
			// Scanned with the new action as parent, so a matching call colours it.
			return super.visitExpressionStatement(expression, action);
		}
		return super.visitExpressionStatement(expression, parent);
	}

	public TreePath visitMethodInvocation(MethodInvocationTree methodInvocation, AKopenogramElement parent) {
		// Colours an action with the method head colour when it calls a method whose selected text
		// equals the current method's name with the same argument count. A qualified call such as
		// this.f() does not match.
		if(parent instanceof ActionElement & isCurrentMethod(methodInvocation)) {
			((ActionElement) parent).setColor(KopenogramUtils.getKopenogramColor(KopenogramUtils.METHOD_DARK_COLOR));
		}
		return super.visitMethodInvocation(methodInvocation, parent);
	}
	
	/*
	 * Creates a new instance of action kopenogram.
	 */
	public TreePath visitVariable(VariableTree variable, AKopenogramElement parent) {
		if(parent != null) {
			// These variables already appear in a method signature, loop title or catch title. The
			// declaration's initializer is scanned with the new action as its parent, so a
			// matching call inside it colours that action.
			if(!isMethodParam(variable) & !isForInitializer(variable) & !isEnhancedForVariable(variable) & !isCatchParameter(variable)) {
				ActionElement action = new ActionElement(variable.toString() + ";", parent);
				parent.addElement(action);
				// TODO add JavadocComment to ActionKopenogram better
				return super.visitVariable(variable, action);
			}
			return super.visitVariable(variable, parent);
		}
		return super.visitVariable(variable, parent);
	}




	
	/*
	 * Creates a new instance of for kopenogram.
	 */
	public TreePath visitForLoop(ForLoopTree forLoop, AKopenogramElement parent) {
		currentFor = forLoop;
		StringBuilder title = new StringBuilder();
		// The initializer and update lists are printed through their toString. The update text
		// loses its last character, and ')' closes the title.
		if(!forLoop.getInitializer().toString().equals("")){
			title.append("for(" + forLoop.getInitializer() + "; ");
		}else{
			title.append("for( ; ");
		}

		if(forLoop.getCondition() != null){
			title.append(forLoop.getCondition() + "; ");
		}else{
			title.append("; ");
		}
		String update = forLoop.getUpdate().toString();
		if(update.length() > 0){
			title.append(update.substring(0, update.length()-1));
		}
		title.append(")");
		ForElement fKop = new ForElement(title.toString(), parent);
		// Requires a non-null parent, like the other statement visitors below.
		parent.addElement(fKop);
		
		return super.visitForLoop(forLoop, fKop);
	}
	
	/*
	 * Creates a new instance of for kopenogram.
	 */
	public TreePath visitEnhancedForLoop (EnhancedForLoopTree forLoop, AKopenogramElement parent) {
		currentEnhancedFor = forLoop;
		StringBuilder title = new StringBuilder();
		title.append("for(");
		title.append(forLoop.getVariable().toString());
		title.append(":");
		title.append(forLoop.getExpression().toString());
		title.append(")");
		
		
		ForElement fKop = new ForElement(title.toString(), parent);
		parent.addElement(fKop);
		return super.visitEnhancedForLoop(forLoop, fKop);
	}
	
	/*
	 * Creates a new instance of while kopenogram.
	 */
	public TreePath visitWhileLoop (WhileLoopTree whileLoop, AKopenogramElement parent) {
		// No parentheses are added; the condition's own text follows the keyword directly.
		String title = "while" + whileLoop.getCondition().toString();
		WhileElement whileKop = new WhileElement(title, parent);
		parent.addElement(whileKop);
		
		return super.visitWhileLoop(whileLoop, whileKop);
	}
	
	/*
	 * Creates a new instance of do while kopenogram.
	 */
	public TreePath visitDoWhileLoop(DoWhileLoopTree doWhile, AKopenogramElement parent) {
		// The do-while is titled like a while; the DoWhileElement type tells them apart.
		String title = "while" + doWhile.getCondition().toString();
		DoWhileElement doWhileKop =  new DoWhileElement(title, parent);
		parent.addElement(doWhileKop);
		return super.visitDoWhileLoop(doWhile, doWhileKop);
	}
	
	/*
	 * Creates a new instance of label kopenogram.
	 */
	public TreePath visitLabeledStatement(LabeledStatementTree label, AKopenogramElement parent) {
		// The label element is not added to the parent here. The labelled statement is scanned
		// with it as parent.
		String title = label.getLabel().toString();
		LabelElement labelKop = new LabelElement(title, parent);
		return super.visitLabeledStatement(label, labelKop);
	}
	
	/*
	 * Creates a new instance of continue kopenogram
	 */
	public TreePath visitContinue(ContinueTree contTree, AKopenogramElement parent) {
		// An unlabelled continue gets an empty title, as an unlabelled break does.
		String title = "";
		if(contTree.getLabel() != null) {
			title = contTree.getLabel().toString();
		}
		ContinueElement contKop = new ContinueElement(title, parent);
		parent.addElement(contKop);
		return super.visitContinue(contTree, contKop);
	}
	
	/*
	 * Creates a new instance of if kopenogram.
	 */
	public TreePath visitIf(IfTree ifTree, AKopenogramElement parent) {
		// The top if is in a clause only between startClause and stopClause in solveIfBranches,
		// where nothing is scanned. Every nested if therefore normally takes the else branch and
		// pushes its own element.
		if(!(stack.isEmpty()) && stack.peek().inClause() == true) { // should never be true on if(ifTree)
			solveIfBranches(ifTree);
		}else{
			IfElement ifKop = new IfElement("IF", parent);
			parent.addElement(ifKop);
			stack.push(ifKop);
			// first part of if running
			IfBranchElement clause = new IfBranchElement("if" + ifTree.getCondition().toString(), parent, ifKop);
			ifKop.addClause(clause);
			if(ifTree.getThenStatement() != null) {
				super.scan(ifTree.getThenStatement(), clause);
			}

			solveIfBranches(ifTree);
		}
		// Each visitIf pops what it pushed, so stack.peek() in solveIfBranches always refers to
		// the if being built.
		if(!stack.isEmpty())
			stack.pop();
		// Returns null instead of calling super.visitIf because both branches were scanned by
		// hand; the superclass would scan them again.
		return null;
	}
	
	/*
	 * Provides adding clauses to the if statement with resolving inheriting if statements
	 */
	private void solveIfBranches(IfTree ifTree) {
		// Flattens an else-if chain into clauses of one IfElement, recursing along the chain. For
		// example, if(a) … else if(b) … else … gives the clauses "if(a)", "else if(b)" and "else".
		IfTree elseIf = null;
		if(ifTree.getElseStatement() != null) {
			stack.peek().startClause();
			if(ifTree.getElseStatement() instanceof IfTree) {
				elseIf = (IfTree) ifTree.getElseStatement();
				IfBranchElement clause = new IfBranchElement("else if" + elseIf.getCondition().toString(), stack.peek().getParent(), stack.peek());
				stack.peek().addClause(clause);
				if(elseIf.getThenStatement() != null) {
					stack.peek().stopClause();
					super.scan(elseIf.getThenStatement(), clause);
				}
				stack.peek().startClause();
				solveIfBranches(elseIf);				
			}else{
				IfBranchElement clause = new IfBranchElement("else", stack.peek().getParent(), stack.peek());
				stack.peek().addClause(clause);
				stack.peek().stopClause();
				super.scan(ifTree.getElseStatement(), clause);
			}
		}
	}
	
	/*
	 * Creates a new instance of switch kopenogram.
	 */
	public TreePath visitSwitch(SwitchTree swTree, AKopenogramElement parent) {
		SwitchElement swKopen = new SwitchElement("switch" + swTree.getExpression().toString(), parent);
		parent.addElement(swKopen);
		return super.visitSwitch(swTree, swKopen);
	}
	
	/*
	 * Creates a new instance of case branch kopenogram.
	 */
	public TreePath visitCase(CaseTree cTree, AKopenogramElement parent) {
		// A case whose parent is not a SwitchElement gets a null branch, so its statements see a
		// null parent.
		SwitchBranchElement branch = null;
		if(parent instanceof SwitchElement) {
			// For example, case 3 gives the title "case : 3". A null expression marks the default
			// label.
			String title = "case : ";
			if(cTree.getExpression() != null) {
				title += cTree.getExpression().toString();
			}else {
				title = "default";
			}
			branch = new SwitchBranchElement(title, parent.getParent(), (SwitchElement) parent);
			((SwitchElement) parent).addClause(branch);
		}
		return super.visitCase(cTree, branch);
	}
	
	/*
	 * Creates a new instance of return kopenogram.
	 */
	public TreePath visitReturn(ReturnTree retTree, AKopenogramElement parent) {
		String title = "return";
		if(retTree.getExpression() != null) {
			title += " " + retTree.getExpression().toString();
		}
		ReturnElement retKop = new ReturnElement(title, parent);
		parent.addElement(retKop);
		return super.visitReturn(retTree, retKop);
	}
	
	/*
	 * Creates a new instance of break kopenogram
	 */
	public TreePath visitBreak(BreakTree breakTree, AKopenogramElement parent) {
		BreakElement breakKop = null;
		if(breakTree.getLabel() != null) {
			breakKop = new BreakElement(breakTree.getLabel().toString(), parent);
		}else {
			breakKop = new BreakElement("", parent);
		}
		parent.addElement(breakKop);
		return super.visitBreak(breakTree, breakKop);
	}
	
	/*
	 * Creates a new instance of synchronized kopenogram
	 */
	public TreePath visitSynchronized(SynchronizedTree synch, AKopenogramElement parent) {
		String title = "synchronized" + synch.getExpression().toString();
		SynchronizedElement synchKop = new SynchronizedElement(title, parent);
		parent.addElement(synchKop);
		return super.visitSynchronized(synch, synchKop);
	}
	
	/*
	 * Creates a new instance of try kopenogram.
	 */
	public TreePath visitTry(TryTree tryTree, AKopenogramElement parent) {
		// The try branch, resources first, is filled and added before the try element is attached
		// to the parent. Catches are then added in source order by visitCatch, and finally comes
		// last.
		TryElement tryKop = new TryElement("try", parent);
		TryBranchElement tryBr = new TryBranchElement("", parent, tryKop);
		scan(tryTree.getResources(), tryBr);
		scan(tryTree.getBlock(), tryBr);
		tryKop.addBlock(tryBr);
		parent.addElement(tryKop);
		
		// this is solving for catches
		TreePath tp  = scan(tryTree.getCatches(), tryKop);
		
		BlockTree finTree = tryTree.getFinallyBlock();
		if(finTree != null) {
			TryBranchElement finBr = new TryBranchElement("finally", parent, tryKop);
			scan(finTree, finBr);
			tryKop.addBlock(finBr);			
		}		
		return tp;
	}
	
	/*
	 * Creates a new instance of catch kopenogram.
	 */
	public TreePath visitCatch(CatchTree catchTree, AKopenogramElement parent) {
		currentCatch = catchTree;
		// The title is the parameter's text, such as "IOException e". A branch is made only when
		// the parent is a TryElement.
		String title = catchTree.getParameter().toString();
		TryBranchElement catchKop = null;
		if(parent instanceof TryElement) {
			TryElement tryKop = (TryElement) parent;
			catchKop = new TryBranchElement(title, tryKop.getParent(), tryKop);
			tryKop.addBlock(catchKop);
		}
		return super.visitCatch(catchTree, catchKop);
	}
	
	/*
	 * Creates a new instance of throw kopenogram.
	 */
	public TreePath visitThrow(ThrowTree throwTree, AKopenogramElement parent) {
		String title = throwTree.getExpression().toString();
		ThrowElement thrKop = new ThrowElement(title, parent);
		parent.addElement(thrKop);
		return super.visitThrow(throwTree, thrKop);
	}
	
	/*
	 * Creates a method kopenogram for static and instance initializer blocks, or a block element for nested blocks.
	 */
	public TreePath visitBlock(BlockTree block, AKopenogramElement parent){  // instance initialization block / static initialization block
		// A static block becomes its own method element titled "static", with a fresh if-stack. A
		// block reached with a null parent, an instance initializer, becomes one titled "", also
		// with a fresh if-stack.
		if(block.isStatic()) {
			stack  = new Stack<IfElement>();
			MethodElement staticBlock = new MethodElement("static", null);
			KopenogramStock.addMethod(currentClass, staticBlock);
			return super.visitBlock(block, staticBlock);
		}        
		
		if(parent == null) {
			stack  = new Stack<IfElement>();
			MethodElement emptyBlock = new MethodElement("", null);
			KopenogramStock.addMethod(currentClass, emptyBlock);
			return super.visitBlock(block, emptyBlock);
		}
		// The first block under a parent, such as a method or loop body, merges into it. Any later
		// block gets its own BlockElement.
		parent.increaseBlocks();

		if(parent instanceof LabelElement) { // for labels
			// The labelled block's statements go under a child titled with the label plus "sc".
			BlockElement lbl = new BlockElement(parent.getTitle() + "sc", parent);
			parent.addElement(lbl);
			return super.visitBlock(block, lbl);
		} else if(parent.getBlocks() > 1) {
			BlockElement bl = new BlockElement("", parent);
			// Pre-counted so that a bare block nested directly in this one gets its own element
			// instead of merging.
			bl.increaseBlocks();
			parent.addElement(bl);
			return super.visitBlock(block, bl);
		}
		return super.visitBlock(block, parent);
	}





	/**
	 * Matches by node identity (==), not by name, so a local variable with the same name as a
	 * parameter is not matched.
	 */
	private boolean isMethodParam(VariableTree variable){
		if(currentMethod != null){
			boolean verdict = false;
			Iterator<? extends VariableTree> iter = currentMethod.getParameters().iterator();
			while(iter.hasNext()){
				if(iter.next() == variable){
					verdict = true;
				}
			}
			return verdict;
		}
		return false;
	}

	
	/**
	 * currentFor is the most recently entered for loop and is not cleared when the loop ends.
	 */
	private boolean isForInitializer(VariableTree variable) {
		if(currentFor != null) {
			boolean verdict = false;
			Iterator<? extends StatementTree> iter = currentFor.getInitializer().iterator();
			while(iter.hasNext()) {
				if(iter.next() == variable) {
					verdict = true;
				}
			}
			return verdict;
		}
		return false;
	}
	
	private boolean isEnhancedForVariable(VariableTree variable) {
		if(currentEnhancedFor != null) {
			return variable == currentEnhancedFor.getVariable(); 
		}
		return false;
	}
	
	private boolean isCatchParameter(VariableTree variable) {
		if(currentCatch != null) {
			return variable == currentCatch.getParameter();
		}
		return false;
	}
	
	private boolean isForUpdate(ExpressionStatementTree expression) {
		if(currentFor != null) {
			boolean verdict = false;
			Iterator<? extends ExpressionStatementTree> iter = currentFor.getUpdate().iterator();
			while(iter.hasNext()) {
				if(iter.next() == expression) {
					verdict = true;
				}
			}
			return verdict;
		}
		return false;
	}
	
	// Should be checking par types of args and par on object equality.
	private boolean isCurrentMethod(MethodInvocationTree method) {
		if(this.currentMethod != null) {
			boolean verdict = false;
			if(method.getMethodSelect().toString().equals(currentMethod.getName().toString())) {
				List<? extends VariableTree> parameters = currentMethod.getParameters();
				List<? extends ExpressionTree> arguments = method.getArguments();
				
				if(parameters.size() == arguments.size()) {
					for(int i = 0; i < arguments.size(); i++) {
						if(argAndParamTypeEqual(arguments.get(i), parameters.get(i))) {
							continue;
						}
						return verdict;
					}
					verdict = true;
				}
			}
			return verdict;
		}
		return false;
	}

	// Should be checking par types of args and par on object equality. See isCurrentMethod().
	private boolean argAndParamTypeEqual(ExpressionTree arg, VariableTree param) {
		// Always returns true, so only the name and the argument count decide a match.
		return true;
	}
}
