/*
 * Static registry of method diagrams, grouped by class name.
 */
package valritor.graph.kopenograms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KopenogramStock {
	
	private static Map<String, List<MethodElement>> kopenograms = new HashMap<String, List<MethodElement>>();
	
	public static void addClass(final String clazz) {
		kopenograms.put(clazz, new ArrayList<MethodElement>());
	}
	
	/**
	 * addClass must run for the name first, or add is called on null. Calling addClass again for a
	 * name replaces its list.
	 */
	public static void addMethod(final String clazz, final MethodElement method) {
		kopenograms.get(clazz).add(method);
	}
	
	public static List<MethodElement> getMethodSet(final String clazz) {
		return kopenograms.get(clazz);
	}
	
	/**
	 * Keeps only the part after the last dot, so a.b.Foo looks up Foo. Returns true only when no
	 * class is registered under that name.
	 */
	public static boolean isEmpty(final String className) {
		String[] splittedClassName = className.split("\\.");
		String simpleName = splittedClassName[splittedClassName.length - 1];
		return kopenograms.get(simpleName) == null;
	}

	private KopenogramStock() {
		// do not instantiate
	}

}
