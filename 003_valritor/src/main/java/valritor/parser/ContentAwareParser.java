/*
 * Opens a class target's saved source in the project's charset, parses it once with InfoParser,
 * and then answers queries about that parse. The queries cover where code can be inserted, the
 * spans of fields and methods, whether they exist, and how imported type names resolve. Each query
 * reads the method, field, class-info and import data left in infoParser by the constructor, so
 * results reflect the file as it was saved when the object was built. Method lookups compare the
 * caller's signature string with one rebuilt from each parsed method's parameter types. Field
 * lookups skip declarations that lie inside a method body.
 */
package valritor.parser;

import valritor.parser.entity.AJavaEntity;
import valritor.parser.entity.IEntityResolver;
import valritor.parser.entity.PackageResolver;
import valritor.parser.entity.TypeEntity;
import valritor.pkgmgr.Project;
import valritor.pkgmgr.target.ClassTarget;
import valritor.utility.AJavaUtils;
import valritor.utility.Debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

public class ContentAwareParser {
	/**
	 * Set only when the reader opens, otherwise it stays null; every query method dereferences it.
	 */
	private InfoParser infoParser;
	private final ClassTarget target;
	

	public ContentAwareParser(ClassTarget target) {
		super();
		this.target = target;
		
		valritor.pkgmgr.Package pkg = target.getPackage();
		Project prj = pkg.getProject();
		// Resolves names relative to this package before deferring to the project's resolver.
		IEntityResolver resolver = new PackageResolver(prj.getEntityResolver(), pkg.getQualifiedName());

		Reader r = getReader(target);
		
		if(r != null) {
			infoParser = new InfoParser(r, resolver);
			// parseCU must run before resolveComments, and the reader is closed only after both
			// have used it.
			infoParser.parseCU();
			infoParser.resolveComments();
			closeReader(r);
		}

	}

	/**
	 * Picks the non-static method whose declaration ends furthest down the file, comparing line
	 * first and then column; e.g. ends at 12:5 and 30:1 give 30:1.
	 */
	public SourceLocation getInstanceMethodInsertLocation() {
		SourceLocation insertLoc = null;

		for (InfoParser.MethodDesc md : infoParser.getMethodDescs()) {
			if (!Modifier.isStatic(md.modifiers)) {
				int endLine = md.declarationEndLoc.getLine();
				int endColumn = md.declarationEndLoc.getColumn();
				if (insertLoc == null || insertLoc.getLine() < endLine || (insertLoc.getLine() == endLine && insertLoc
						.getColumn() < endColumn)) {
					insertLoc = md.declarationEndLoc;
				}
			}
		}
		
		// With no instance methods, falls back to one column before the class body's end location.
		if(insertLoc == null){
			SourceLocation clEnd = getClassBodyEndLocation();
			insertLoc = new SourceLocation(clEnd.getLine(), clEnd.getColumn() - 1);
		}
		
		return insertLoc;
	}

	public SourceLocation getConstructorInsertLocation() {
		return getClassBodyStartLocation();
	}
	
	public SourceLocation getClassConstantInsertLocation() {
		return infoParser.getClassInfo().getClassConstantsLocation();
	}
	
	public SourceLocation getClassVariablesInsertLocation() {
		return infoParser.getClassInfo().getClassVariablesLocation();
	}
	
	public SourceLocation getClassFactoryMethodsInsertLocation() {
		return infoParser.getClassInfo().getClassFactoryMethodsLocation();
	}
	
	public SourceLocation getClassGettersAndSettersInsertLocation() {
		return infoParser.getClassInfo().getClassGettersAndSettersLocation();
	}
	
	public SourceLocation getClassRemainingNonPrivateMethodsInertLocation() {
		return infoParser.getClassInfo().getClassRemainingNonPrivateMethodsLocation();
	}
	
	public SourceLocation getClassPrivateAndAuxiliaryMethodsInsertLocation() {
		return infoParser.getClassInfo().getClassPrivateAndAuxiliaryMethodsLocation();
	}
	
	public SourceLocation getInstanceConstantsInsertLocation() {
		return infoParser.getClassInfo().getInstanceConstantsLocation();
	}
	
	public SourceLocation getInstanceVariablesInsertLocation() {
		return infoParser.getClassInfo().getInstanceVariablesLocation();
	}
	
	public SourceLocation getInstanceConstructorsInsertLocation() {
		return infoParser.getClassInfo().getInstanceConstructorsLocation();
	}
	
	public SourceLocation getInstanceAbstractMethodsInsertLocation() {
		return infoParser.getClassInfo().getInstanceAbstractMethodsLocation();
	}
	
	public SourceLocation getInstanceGettersAndSettersInsertLocation() {
		return infoParser.getClassInfo().getInstanceGettersAndSettersLocation();
	}
	
	public SourceLocation getInstanceRemainingNonPrivateMethodsInsertLocation() {
		return infoParser.getClassInfo().getInstanceRemainingNonPrivateMethodsLocation();
	}
	
	public SourceLocation getInstancePrivateAndAuxiliaryMethodsInsertLocation() {
		return infoParser.getClassInfo().getInstancePrivateAndAuxiliaryMethodsLocation();
	}
	
	public SourceLocation getNestedDataTypesInsertLocation() {
		return infoParser.getClassInfo().getNestedDataTypesLocation();
	}
	
	public SourceLocation getClassPreparationAndCleaningFixtureInsertLocation() {
		return infoParser.getClassInfo().getClassPreparationAndCleaningFixtureLocation();
	}
	
	public SourceLocation getTestPreparationAndCleaningFixtureInsertLocation() {
		return infoParser.getClassInfo().getTestPreparationAndCleaningFixtureLocation();
	}
	
	public SourceLocation getTestMethodsInsertLocation() {
		return infoParser.getClassInfo().getTestMethodsLocation();
	}
	
	public SourceLocation getDefaultGettersAndSettersInsertLocation() {
		return infoParser.getClassInfo().getDefaultGettersAndSettersLocation();
	}
	
	public SourceLocation getOtherDefaultMethodsInsertLocation() {
		return infoParser.getClassInfo().getOtherDefaultMethodsLocation();
	}

	/**
	 * Returns the declaration span of the first non-local field whose name matches
	 * case-insensitively, or null when none does.
	 */
	public SourceSpan getFieldSpan(String field) {
		if(getFieldDesc(field) != null) {
			InfoParser.FieldDesc md  = getFieldDesc(field);
			SourceLocation start = md.declarationStartLoc;
			SourceLocation end = md.declarationEndLoc;
			return new SourceSpan(start, end);
		}
		
		return null;
	}
	
	public SourceSpan getMethodSpan(String methodSignature) {
		if(getMethodDesc(methodSignature) != null){
			InfoParser.MethodDesc md  = getMethodDesc(methodSignature);
			SourceLocation start = md.declarationStartLoc;
			SourceLocation end = md.declarationEndLoc;
			return new SourceSpan(start, end);
		}
		
		return null;
	}
	
	/**
	 * Covers body start to body end only, unlike getMethodSpan, which covers the whole
	 * declaration.
	 */
	public SourceSpan getMethodBodySpan(String methodSignature) {
		if(getMethodDesc(methodSignature) != null){
			InfoParser.MethodDesc md  = getMethodDesc(methodSignature);
			SourceLocation start = md.bodyStartLoc;
			SourceLocation end = md.bodyEndLoc;
			return new SourceSpan(start, end);
		}
		
		return null;
	}
	
	public boolean isMethodDefined(String methodSignature) {
		if (getMethodDesc(methodSignature) != null) {
			return true;
		}

		return false;
	}
	
	public boolean isFieldDefined(String fieldName) {
		if (getFieldDesc(fieldName) != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Tries the single-name import lookup first and only falls back to getTypeImportWC when that
	 * yields null; the result can still be null.
	 */
	public TypeEntity findImportedClass(String name) {
		TypeEntity te = null; 

		te = infoParser.getImports().getTypeImport(name);
		
		if(te != null)
			return te;
		
		te = infoParser.getImports().getTypeImportWC(name);
		
		return te;
	}
	
	/**
	 * Compares after stripping all whitespace from both strings, so "foo(int, String)" matches
	 * "foo(int,String)"; the first parsed method that matches wins, and null means no match.
	 */
	private InfoParser.MethodDesc getMethodDesc(String methodSignature) {
		for (InfoParser.MethodDesc md : infoParser.getMethodDescs()) {
			String mdSignature = signature4Method(md);
			methodSignature = methodSignature.replaceAll("\\s+", "");
			mdSignature = mdSignature.replaceAll("\\s+","");
			if(methodSignature.equals(mdSignature)){
				return md;
			}
		}
		return null;
	}

	/**
	 * Builds name(T1, T2) from the parameter types. A type that resolves to a Class uses
	 * AJavaUtils' qualified name, and any other type uses the entity's own name, so callers must
	 * spell types the same way to get a match.
	 */
	private String signature4Method(InfoParser.MethodDesc md) {
		StringBuffer mdSignature = new StringBuffer(md.name).append("(");

		Iterator<AJavaEntity> it = md.paramTypes.iterator();
		while (it.hasNext()) {
			TypeEntity je = it.next().resolveAsType();
			Class<?> teCl = AJavaUtils.getClass4TypeEntity(je);
			if (teCl != null) {
				mdSignature.append(AJavaUtils.getFQTypeName(teCl));
			} else {
				mdSignature.append(je.getName());
			}

			if (it.hasNext()) {
				mdSignature.append(", ");
			}
		}
		mdSignature.append(")");

		return mdSignature.toString();
	}
	
	private InfoParser.FieldDesc getFieldDesc(String fieldName) {
		for (InfoParser.FieldDesc fd : infoParser.getFieldDescs()) {
			if (!isLocalVariable(fd)) {
				// Case-insensitive: "Count" and "count" count as the same field here.
				if (fd.name.toLowerCase().equals(fieldName.toLowerCase())) {
					return fd;
				}
			}
		}

		return null;
	}

	/**
	 * Treats a declaration as local when it lies strictly between some method body's start and end
	 * lines. Only lines are compared, so a declaration on the same line as a body brace is not
	 * counted as local.
	 */
	private boolean isLocalVariable(InfoParser.FieldDesc field) {
		List<InfoParser.MethodDesc> methods = infoParser.getMethodDescs();

		for (InfoParser.MethodDesc method : methods) {
			int methodStart = method.bodyStartLoc.getLine();
			int methodEnd = method.bodyEndLoc.getLine();
			int fieldStart = field.declarationStartLoc.getLine();
			int fieldEnd = field.declarationEndLoc.getLine();

			if (methodStart < fieldStart && methodEnd > fieldEnd) {
				return true;
			}
		}

		return false;
	}

	private SourceLocation getClassBodyStartLocation() {
		return infoParser.getClassInfo().getBodyStartLocation();
	}

	private SourceLocation getClassBodyEndLocation() {
		return infoParser.getClassInfo().getBodyEndLocation();

	}
	
	/**
	 * Saves the target first so the file on disk holds the current text. On IOException the error
	 * is reported and null is returned, and the constructor then skips parsing.
	 */
	private Reader getReader(ClassTarget ct) {
		Reader fileReader = null;

		try {
			ct.ensureSaved();
			Charset chs = ct.getPackage().getProject().getProjectCharset();
			fileReader = new InputStreamReader(new FileInputStream(ct.getSourceFile()),chs);
		} catch (IOException fnfe) {
			Debug.reportError(fnfe);
		}
		return fileReader;
	}

	private void closeReader(Reader r) {
		try {
			r.close();
		} catch (IOException ioe) {
			Debug.reportError(ioe);
		}
	}
}
