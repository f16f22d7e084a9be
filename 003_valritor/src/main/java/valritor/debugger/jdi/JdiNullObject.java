/*
 * Models a null value in the debugger's object model, holding only a class name and generic type
 * set by callers. It reports itself as a null, non-array, non-primitive object with no class
 * reference, no fields, zero elements and no JDI reference, and renders its value as "null".
 */
package valritor.debugger.jdi;

import valritor.debugger.ADebuggerClass;
import valritor.debugger.ADebuggerField;
import valritor.debugger.ADebuggerObject;
import valritor.debugger.gentype.AJavaType;

import com.sun.jdi.ObjectReference;

import java.util.ArrayList;
import java.util.List;

public class JdiNullObject extends ADebuggerObject {

	/**
	 * Stays null until setClassName is called.
	 */
	private String className;
	private AJavaType type;

	@Override
	public String getClassName() {
		return this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public ADebuggerClass getClassRef() {
		return null;
	}

        @Override
	public AJavaType getGenType() {
		return this.type;
	}

	@Override
	public void setGenType(AJavaType type) {
		this.type = type;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isNullObject() {
		return true;
	}

	@Override
	public boolean isPrimitive() {
		return false;
	}

	@Override
	public String getPrimitiveValueString() {
		return "null";
	}

	@Override
	public List<ADebuggerField> getFields() {
		// A new empty list on each call, so adding to it changes nothing else.
		return new ArrayList<ADebuggerField>();
	}

	@Override
	public int getElementCount() {
		return 0;
	}

	@Override
	public AJavaType getElementType() {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public ADebuggerObject getElementObject( int index ) {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public String getElementValueString( int i ) {
		// Returns an empty string for any index, while getElementObject throws.
		return "";
	}

	@Override
	public ObjectReference getObjectReference() {
		return null;
	}

}
