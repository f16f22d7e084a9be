/*
 * Checks that StdClassRole's two view-filter masks accept private methods only while
 * isClassMemberBeingRecorded is set. The masks are applied through ViewFilter to the declared
 * methods of Members, which has one method for each access and kind tested. The names come out
 * sorted because getDeclaredMethods filters the sorted getAllMethods.
 */
package valritor.pkgmgr.target.role;

import static org.junit.jupiter.api.Assertions.assertEquals;

import valritor.views.MethodView;
import valritor.views.View;
import valritor.views.ViewFilter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ViewFilterTest
{
    @SuppressWarnings("unused")
    static class Members
    {
        public static void publicStatic() {}
        private static void privateStatic() {}
        public void publicInstance() {}
        /**
         * Has none of the public, private or protected bits, so ViewFilter counts it as PACKAGE.
         */
        void packageInstance() {}
        private void privateInstance() {}
    }

    private static List<String> accepted(int mask)
    {
        ViewFilter filter = new ViewFilter(mask);
        // getDeclaredMethods keeps only methods whose declaring class is Members, leaving out
        // those inherited from Object.
        return Arrays.stream(View.getView(Members.class).getDeclaredMethods()).filter(filter::accept)
                .map(MethodView::getName).collect(Collectors.toList());
    }

    @Test
    void rolesOfferPrivateMembersOnlyWhileRecording()
    {
        StdClassRole role = new StdClassRole();
        assertEquals(List.of("publicStatic"), accepted(role.getClassMembersViewFilterSetUp()));
        assertEquals(List.of("packageInstance", "publicInstance"), accepted(role.getInstanceMembersViewFilterSetUp()));

        // Set directly on the field, which changes what both mask getters return.
        role.isClassMemberBeingRecorded = true;
        assertEquals(List.of("privateStatic", "publicStatic"), accepted(role.getClassMembersViewFilterSetUp()));
        assertEquals(List.of("packageInstance", "privateInstance", "publicInstance"),
                accepted(role.getInstanceMembersViewFilterSetUp()));
    }
}
