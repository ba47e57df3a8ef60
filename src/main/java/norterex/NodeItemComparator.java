/*
 * Orders RepoNode values by comparing their item fields with RepositoryEntryComparator.INSTANCE;
 * compare casts, so both arguments must be RepoNode instances.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

class NodeItemComparator implements Comparator {
    final RepoNode owner;

    NodeItemComparator(RepoNode owner) {
        this.owner = owner;
    }

    public int compareItems(@NotNull RepoNode a, @NotNull RepoNode b) {
        return RepositoryEntryComparator.INSTANCE.compare(a.item, b.item);
    }

    @Override
    public int compare(Object a, Object b) {
        return this.compareItems((RepoNode)a, (RepoNode)b);
    }
}
