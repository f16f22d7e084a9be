package valritor.views;

import java.lang.reflect.Modifier;

/**
 * Accepts the members whose access and kind are in its mask: the bits of
 * java.lang.reflect.Modifier for public, private, protected and static, PACKAGE for package
 * access and INSTANCE for instance members.
 */
public class ViewFilter
{
    public static final int PACKAGE = 0x10000;
    public static final int INSTANCE = 0x20000;

    private final int mask;

    public ViewFilter(int mask)
    {
        this.mask = mask;
    }

    public boolean accept(AMemberView member)
    {
        int mods = member.getModifiers();
        int access = mods & (Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED);
        if (access == 0) {
            access = PACKAGE;
        }
        int kind = Modifier.isStatic(mods) ? Modifier.STATIC : INSTANCE;
        return (mask & access) != 0 && (mask & kind) != 0;
    }
}
