package valritor.pkgmgr.target.role;

import valritor.debugmgr.ConstructorDeclarationDialog;
import valritor.editor.IEditorView;
import valritor.parser.ContentAwareParser;
import valritor.parser.SourceLocation;
import valritor.parser.SourceSpan;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;
import valritor.views.ConstructorView;
import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.io.IOException;
import java.lang.reflect.Modifier;

import javax.swing.JPopupMenu;

public class StdClassRole extends AClsMemberRecorderRole {
	// instance fields:
	private ConstructorDeclarationDialog cdd;

	/**
	 * Get a descriptive name for this role.
	 */
	@Override
	public String getRoleName() {
		return "ClassTarget";
	}

	/**
	 * Create the static menu items for this class target and
	 * add them to the menu.
	 *
	 * @param menu the menu to add menu items to
	 * @param ct the ClassTarget for which we build the menu
	 * @param cl the class object itself
	 */
	@Override
	public boolean createClassStaticMenu(JPopupMenu menu, ClassTarget ct,
			Class<?> cl) {
		View view = View.getView(cl);
		ViewFilter filter = new ViewFilter(this.getClassMembersViewFilterSetUp());
		MethodView[] allMethods = view.getAllMethods();
		return createMenuItems(menu, allMethods, filter, 0, allMethods.length, "",
			ct);
	}

	/**
	 * Only remembers the target; it adds no items and returns false.
	 */
	@Override
	public boolean createRoleMenu(JPopupMenu menu, ClassTarget ct,
			Class<?> cls, int state) {
		this.setClassTarget(ct);
		return false;
	}

	@Override
	protected int getInstanceMembersViewFilterSetUp() {
		// The two cases differ by one bit: 0x20000 | 0x10007 = 0x30007 while recording, and
		// 0x30005 otherwise.
		int filter = ViewFilter.INSTANCE;
		if (isClassMemberBeingRecorded) {
			filter |= 0x10007;
		} else {
			filter |= 0x10005;
		}
		return filter;
	}

	@Override
	protected int getClassMembersViewFilterSetUp() {
		// Likewise, 0x1000F while recording and 0x1000D otherwise.
		int filter = Modifier.STATIC;
		if (isClassMemberBeingRecorded) {
			filter |= 0x10007;
		} else {
			filter |= 0x10005;
		}
		return filter;
	}

	/**
	 * The local cdd hides the field, which stays unset until doContinueAddInstanceConstructor
	 * runs. doEndAddInstanceConstructor must not run before that.
	 */
	public void doStartAddInstanceConstructor(PkgMgrFrame pmf,
			ClassTarget target,
			View view) {
		// The recording needs an object of the class; an abstract class makes none.
		if (Modifier.isAbstract(target.getTargetClassObject().getModifiers())) {
			pmf.showMessage("An abstract class makes no object to record a constructor on.");
			return;
		}
		ConstructorDeclarationDialog cdd
			= new ConstructorDeclarationDialog(pmf, target, view);
		cdd.setVisible(true);
	}

	public void doContinueAddInstanceConstructor(PkgMgrFrame pmf,
			ClassTarget target,
			View view,
			ConstructorDeclarationDialog cdd) {
		this.startConstructorRecording(pmf, target, cdd);
		this.cdd = cdd;
	}

	/**
	 * Replaces an existing declaration with the dialog's one, or else inserts it at the
	 * constructor insert location. With no insert location nothing changes. Each edit is saved at
	 * once.
	 */
	private void insertEmptyConstructor(PkgMgrFrame pmf, ClassTarget target) {
		ContentAwareParser cap = new ContentAwareParser(target);
		IEditorView ed = target.getEditor();
		String ts = RoleUtils.getIndentString();

		try {
			if (cap.isMethodDefined(cdd.getSignature())) {
				// update method before start recording
				SourceSpan span = cap.getMethodSpan(cdd.getSignature());
				ed.setSelection(span.getStartLine(), span.getStartColumn(),
					span.getEndLine(), span.getEndColumn());
				ed.insertText(cdd.getResultingDeclaration(ts), false);
				ed.save();
			} else {
				// create this constructor
				if (cap.getInstanceConstructorsInsertLocation() != null) {
					SourceLocation insetLoc
						= cap.getInstanceConstructorsInsertLocation();
					ed.setSelection(insetLoc.getLine(),
						insetLoc.getColumn(),
						1);

					ed.insertText("\n" + cdd.getResultingDeclaration(ts)
						+ "\n", false);
					ed.save();
				}
			}
		} catch (IOException ioe) {
			PkgMgrFrame.showMessageWithText(
				pmf.getPackage(),
				"generic-file-save-error",
				ioe.getLocalizedMessage());
		}
	}

	/**
	 * param must be a Boolean: null or any other type throws, and only IOException is caught.
	 * Recording ends only if the signature is found after the insertion.
	 */
	public void doEndAddInstanceConstructor(PkgMgrFrame pmf, ClassTarget target,
			String signature, Object param) {
		this.insertEmptyConstructor(pmf, target);
		try {
			boolean callsOtherConstructor = (boolean)param;
			// Built after the insertion above, so it parses the inserted constructor.
			ContentAwareParser cap = new ContentAwareParser(target);
			// update the body of the constructor, if exists
			if (cap.isMethodDefined(signature)) {
				SourceSpan span = cap.getMethodBodySpan(signature);
				IEditorView ed = target.getEditor();
				String ts = RoleUtils.getIndentString();
				// when another constructor is called, insert at the end
				// of the body; otherwise replace the whole body
				int sl = span.getStartLine();
				// One column in from each end keeps the body's delimiters.
				int sc = span.getStartColumn() + 1;
				int el = span.getEndLine();
				int ec = span.getEndColumn() - 1;
				// For a body on lines 10 to 14 that calls another constructor, the selection is
				// 14,0 to 14,ec, so earlier lines stay.
				sl = callsOtherConstructor ? el : sl;
				sc = callsOtherConstructor ? 0 : sc;
				ed.setSelection(sl, sc, el, ec);
				// With a tab size of 4, statements get eight spaces and four trailing spaces
				// indent the closing brace.
				String body = pmf.getObjectBench().getTestMethod(ts + ts) + ts;
				// mark explicitly where to call the current instance constructor
				body = body.replace("_this", "this");
				ed.insertText("\n" + body, false);
				ed.save();
				this.endRecording(pmf);
			}
		} catch (IOException ioe) {
			PkgMgrFrame.showMessageWithText(
				pmf.getPackage(),
				"generic-file-save-error",
				ioe.getLocalizedMessage());
		}
	}

	/**
	 * The order matters. The view is fetched after the reset, recording starts before the
	 * constructor call, and the parameters go on the bench after it is cleared, so they are not
	 * removed.
	 */
	private void startConstructorRecording(PkgMgrFrame pmf,
			ClassTarget target,
			ConstructorDeclarationDialog cdd) {
		// refresh all class-caddies
		View.removeAll(pmf.getProject().getClassLoader());
		// retrieve the target class's view
		View view = View.getView(target.getTargetClassObject());
		// since only one new constructor can be created
		// privately, retrieve this one
		ConstructorView constrView = view.getConstructors()[0];
		// record the signature of the constructor being declared
		constrView.setRecordedConstructorSignature(cdd.getSignature());
		// now start recording
		this.startRecording(pmf);
		// provide info for recording
		pmf.setConstructorRecordingInfo(target,
			cdd.getSignature(),
			cdd.getParamsValueExpressions(),
			cdd.callsOtherConstructor());
		// call constructor
		target.callConstructor(constrView);
		// remove from bench every object referenced
		// in caddies
		pmf.getObjectBench().removeAllObjects(pmf.getPackage().getId());
		// put the constructor's parameters on the object bench
		cdd.addParametersToBench();

	}
}
