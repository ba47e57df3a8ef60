/*
 * Orders OutgoingCommitEntry objects by their display key using ObjectUtil.compare. It is offered
 * as one shared instance that can be passed wherever a raw Comparator is expected.
 */
package norterex;

import java.util.Comparator;

final class CommitEntryComparator
    implements Comparator
{
    public static final CommitEntryComparator INSTANCE = new CommitEntryComparator();

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private CommitEntryComparator()
    {
    }

    public int compareByKey(final OutgoingCommitEntry a, final OutgoingCommitEntry b)
    {
        return ObjectUtil.compare(a.getDisplayKey(), b.getDisplayKey());
    }

    @Override
    public int compare(final Object o1, final Object o2)
    {
        // Both arguments must be OutgoingCommitEntry, or the cast throws ClassCastException.
        return compareByKey((OutgoingCommitEntry)o1, (OutgoingCommitEntry)o2);
    }
}
