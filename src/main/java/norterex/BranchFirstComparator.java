/*
 * Orders refs so that local branches come before every other kind of ref. Refs of the same kind
 * are then ordered by short name, ignoring case.
 */
package norterex;

import java.util.Comparator;

public class BranchFirstComparator
    implements Comparator
{
    /**
     * Instance.
     */
    public static final BranchFirstComparator INSTANCE = new BranchFirstComparator();

    private BranchFirstComparator()
    {
    }

    public int compare(Object o1, Object o2)
    {
        return compareBranchFirst((RefName)o1, (RefName)o2);
    }

    public int compareBranchFirst(RefName ref1, RefName ref2)
    {
        // branchRank gives -1 for a local branch and 0 otherwise, so a branch sorts first; e.g.
        // refs/heads/x comes before refs/tags/a.
        int cmp = ObjectUtil.compare(branchRank(ref1), branchRank(ref2));
        if (cmp != 0)
            return cmp;
        return ref1.getShortName().compareToIgnoreCase(ref2.getShortName());
    }

    private static int branchRank(RefName ref)
    {
        if (ref.isBranch())
            return -1;
        return 0;
    }
}
