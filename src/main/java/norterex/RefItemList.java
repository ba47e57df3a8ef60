/*
 * Raw ArrayList of graph items copied at construction, so later graph changes don't reach it.
 * toList extracts the commits of entries whose ref is a local or remote branch.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The items shown in the ref graph when its state was taken, kept apart from later changes of the
 * graph.
 */
final class RefItemList extends ArrayList
{
    RefItemList(Collection items)
    {
        // The collection is copied here.
        super(items);
    }

    /**
     * The branch refs among the items, as a new list the caller may change.
     */
    List toList()
    {
        List refs = new ArrayList();
        for (Object item : this)
        {
            // Every item must be a CommitLogEntry, or the cast fails.
            CommitLogEntry entry = (CommitLogEntry) item;
            // The entry's commit is collected, not its ref.
            if (entry.getRef().isLocalOrRemoteBranch())
                refs.add(entry.getCommit());
        }
        return refs;
    }
}
