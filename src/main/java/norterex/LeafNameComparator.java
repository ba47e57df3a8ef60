/*
 * Orders refs by their full names, so refs/heads/z sorts before refs/tags/a.
 */
package norterex;

import java.util.Comparator;

public class LeafNameComparator
    implements Comparator
{
    /**
     * Instance.
     */
    public static final LeafNameComparator INSTANCE = new LeafNameComparator();

    private LeafNameComparator()
    {
    }

    public int compare(Object o1, Object o2)
    {
        return compareLeafNames((RefName)o1, (RefName)o2);
    }

    public int compareLeafNames(RefName o1, RefName o2)
    {
        // Comparing full names groups refs by their refs/ prefix first.
        String name1 = o1.getFullName();
        String name2 = o2.getFullName();
        return ObjectUtil.compare((Comparable)name1, (Comparable)name2);
    }
}
