/*
 * Raw Comparator of TimestampedItem that orders items by their descriptor names using RepoNode's
 * name comparator.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders filtered children by descriptor name; both items must be non-null and carry a descriptor.
 */
final class DescriptorNameComparator implements Comparator {
    public int compareRefNames(@NotNull TimestampedItem a, @NotNull TimestampedItem b) {
        return RepoNode.nameComparator.compare(a.getDescriptor().getName(), b.getDescriptor().getName());
    }

    @Override
    public int compare(Object a, Object b) {
        // Any non-TimestampedItem argument throws ClassCastException, and a null argument or
        // descriptor throws NullPointerException.
        return this.compareRefNames((TimestampedItem)a, (TimestampedItem)b);
    }
}
