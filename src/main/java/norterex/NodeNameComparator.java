/*
 * Orders RepoNode values by name: each node is mapped to a key by RepoNode.nameFunction, and the
 * two keys are compared with RepoNode.nameComparator, so children inserted in this order are ones
 * that RepoNode.findChild can binary-search.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

final class NodeNameComparator implements Comparator {
    public int compareNodeNames(@Nullable RepoNode a, @Nullable RepoNode b) {
        String aname = (String)RepoNode.nameFunction.toKey(a);
        String bname = (String)RepoNode.nameFunction.toKey(b);
        return RepoNode.nameComparator.compare(aname, bname);
    }

    @Override
    public int compare(Object a, Object b) {
        return this.compareNodeNames((RepoNode)a, (RepoNode)b);
    }
}
