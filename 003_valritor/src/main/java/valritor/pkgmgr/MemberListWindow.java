/*
 * Stacks components top to bottom in a scrolling box; each addMember call puts its component below
 * those added before.
 */
package valritor.pkgmgr;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window that lists members, one a line.
 */
public class MemberListWindow extends JFrame
{
    private final Box list = new Box(BoxLayout.Y_AXIS);

    public MemberListWindow(String title)
    {
        super(title);
        add(new JScrollPane(list));
    }

    public void addMember(Component member)
    {
        list.add(member);
    }
}
