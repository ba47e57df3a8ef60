/*
 * Orders commit entries by the number of their underlying commit record. INSTANCE is one stateless
 * shared comparator, created once in the static initializer.
 */
package norterex;

import java.util.Comparator;

public final class CommitComparator implements Comparator<CommitEntry> {

    public static final CommitComparator INSTANCE;

    @Override
    public final int compare(final CommitEntry first, final CommitEntry second) {
        return ObjectUtil.compare(first.getCommit().getNumber(), second.getCommit().getNumber());
    }

    public CommitComparator() {
    }

    static {
        INSTANCE = new CommitComparator();
    }
}
