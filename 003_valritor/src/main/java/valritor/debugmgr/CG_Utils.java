package valritor.debugmgr;

import valritor.debugger.gentype.JavaPrimitiveType;
import valritor.debugmgr.objectbench.ObjectWrapper;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.target.ClassTarget;

import java.util.List;

/**
 * Utility class for providing global usable resources
 * 
 */
public class CG_Utils
{
    /**
     * private constructor to be never called
     */
    private CG_Utils()
    {

    }

    /**
     * These types are static needless to query from package every time
     */
    private static final String[] permanentTypes = { "java.lang.Object", "java.lang.String", "java.util.",
            "java.util.function." };

    /**
     * Primitive types handling
     */
    private static final String[] primitiveTypes = JavaPrimitiveType.primitives;

    /**
     * Returns Java Annotations the framework knows
     * 
     * @return the names of the known annotations
     */
    public static String[] getAvailableAnnotations()
    {
        // default ones so far
        return new String[] { "Override", "Deprecated", "SuppressWarnings", "org.junit.After", "org.junit.Before",
                "org.junit.Test", "org.junit.Rule", "org.junit.Ignore" };
    }

    /**
     * Gets all the available declaration of Java primitives and types defined
     * in the package of the target
     * 
     * @param pmf
     *            the manager of the package to provide types from
     * @return the primitive, package and permanent type names
     */
    public static String[] getAvailableTypes(PkgMgrFrame pmf)
    {
        // Types are ordered primitives first, then package classes, then the fixed entries.
        // Entries ending in '.' are package prefixes, not complete type names.
        final String[] packageTypes = getPackageDefinedTypes(pmf);
        // Example: with p primitives and 3 package classes, the package classes fill indices p to
        // p+2 and the four fixed entries fill p+3 to p+6.
        final String[] types = new String[packageTypes.length + permanentTypes.length + primitiveTypes.length];
        // i advances only in the primitive loop; the other two loops compute their own start
        // index.
        int i = 0, j = 0;

        // offer primitives on top
        for (j = 0; j < primitiveTypes.length; j++, i++)
        {
            types[i] = primitiveTypes[j];
        }
        // then declared classes/interfaces from current package
        int packageIndex = primitiveTypes.length;
        for (j = 0; j < packageTypes.length; j++, packageIndex++)
        {
            types[packageIndex] = packageTypes[j];
        }
        // lastly, static classes [no needs to change ever]
        int permanentIndex = packageTypes.length + primitiveTypes.length;
        for (j = 0; j < permanentTypes.length; j++, permanentIndex++)
        {
            types[permanentIndex] = permanentTypes[j];
        }

        return types;
    }

    /**
     * Helper function for providing the names of the classes of a package
     * without the
     * TestCases
     * 
     * @param pmf
     *            the manager of the package to take the classes from
     * @return a String array of the class names defined in a package
     */
    private static String[] getPackageDefinedTypes(PkgMgrFrame pmf)
    {
        final List<ClassTarget> targets = pmf.getPackage().getClassTargets();
        // Test targets are removed so that test classes are never offered as types.
        targets.removeAll(pmf.getPackage().getTestTargets());

        final String[] names = new String[targets.size()];
        for (int i = 0; i < targets.size(); i++)
        {
            names[i] = targets.get(i).getDisplayName();
        }
        return names;
    }

    /**
     * Gets the objects on the bench for code-completion on activation of one of
     * the fields
     * 
     * @return a String array of objects on the bench
     */
    public static String[] getObjectBenchObjects(PkgMgrFrame pmf)
    {
        // Names come back in the bench's list order, one entry per wrapper.
        final List<ObjectWrapper> ows = pmf.getObjectBench().getObjects();
        final String[] objects = new String[ows.size()];
        int i = 0;
        for (ObjectWrapper ow : ows)
        {
            objects[i++] = ow.getName();
        }
        return objects;
    }
}
