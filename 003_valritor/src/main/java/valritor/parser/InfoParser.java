package valritor.parser;

import valritor.parser.entity.AJavaEntity;
import valritor.parser.entity.IEntityResolver;
import valritor.parser.entity.TypeEntity;

import java.io.Reader;
import java.util.List;

/**
 * Parses a compilation unit for the places of its members, its imports and its sections.
 */
public class InfoParser
{
    public InfoParser(Reader reader, IEntityResolver resolver)
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public void parseCU()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public void resolveComments()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public List<MethodDesc> getMethodDescs()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public List<FieldDesc> getFieldDescs()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public Imports getImports()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    public ClassInfo getClassInfo()
    {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * A method or constructor of the class.
     */
    public static class MethodDesc
    {
        public String name;
        public int modifiers;
        public List<AJavaEntity> paramTypes;
        public SourceLocation declarationStartLoc;
        public SourceLocation declarationEndLoc;
        public SourceLocation bodyStartLoc;
        public SourceLocation bodyEndLoc;
    }

    /**
     * A field, or a local variable, of the class.
     */
    public static class FieldDesc
    {
        public String name;
        public SourceLocation declarationStartLoc;
        public SourceLocation declarationEndLoc;
    }

    /**
     * The imports of the compilation unit.
     */
    public static class Imports
    {
        public TypeEntity getTypeImport(String name)
        {
            throw new UnsupportedOperationException("issue 5");
        }

        public TypeEntity getTypeImportWC(String name)
        {
            throw new UnsupportedOperationException("issue 5");
        }
    }

    /**
     * The class body and the places of its sections.
     */
    public static class ClassInfo
    {
        private SourceLocation location()
        {
            throw new UnsupportedOperationException("issue 5");
        }

        public SourceLocation getBodyStartLocation() { return location(); }
        public SourceLocation getBodyEndLocation() { return location(); }
        public SourceLocation getClassConstantsLocation() { return location(); }
        public SourceLocation getClassVariablesLocation() { return location(); }
        public SourceLocation getClassFactoryMethodsLocation() { return location(); }
        public SourceLocation getClassGettersAndSettersLocation() { return location(); }
        public SourceLocation getClassRemainingNonPrivateMethodsLocation() { return location(); }
        public SourceLocation getClassPrivateAndAuxiliaryMethodsLocation() { return location(); }
        public SourceLocation getInstanceConstantsLocation() { return location(); }
        public SourceLocation getInstanceVariablesLocation() { return location(); }
        public SourceLocation getInstanceConstructorsLocation() { return location(); }
        public SourceLocation getInstanceAbstractMethodsLocation() { return location(); }
        public SourceLocation getInstanceGettersAndSettersLocation() { return location(); }
        public SourceLocation getInstanceRemainingNonPrivateMethodsLocation() { return location(); }
        public SourceLocation getInstancePrivateAndAuxiliaryMethodsLocation() { return location(); }
        public SourceLocation getNestedDataTypesLocation() { return location(); }
        public SourceLocation getClassPreparationAndCleaningFixtureLocation() { return location(); }
        public SourceLocation getTestPreparationAndCleaningFixtureLocation() { return location(); }
        public SourceLocation getTestMethodsLocation() { return location(); }
        public SourceLocation getDefaultGettersAndSettersLocation() { return location(); }
        public SourceLocation getOtherDefaultMethodsLocation() { return location(); }
    }
}
