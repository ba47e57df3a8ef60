/*
 * Interface through which the ref tree asks for its grouping. buildTree turns the raw input into a
 * sorted multimap of groups. The other methods then answer questions about groups (Branch) and
 * nodes (MergeStatus) in that tree. Collections and the comparator are raw types.
 */
package norterex;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a ref tree is grouped: builds the group tree from its input, names the group that holds the
 * branches, and gives the children of groups and nodes and the order of the nodes.
 */
public interface GroupingStrategy {

    @NotNull
    SortedMultiMap buildTree(@NotNull Object input);

    boolean isBranchesGroup(@NotNull Branch group);

    /**
     * The group to show first among the given groups.
     */
    @Nullable
    Branch selectGroup(@NotNull Set groups);

    /**
     * The order of the nodes; null leaves the order to the caller.
     */
    @Nullable
    Comparator getComparator();

    /**
     * Children of a single node, as opposed to getGroupChildren, which gives the entries directly
     * under a group.
     */
    @NotNull
    List getChildren(@NotNull MergeStatus node);

    @NotNull
    List getGroupChildren(@NotNull Branch group);
}
