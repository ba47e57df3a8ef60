/*
 * Keeps a two-way index from local branches to remote branches: each branch maps to one remote
 * branch, and each remote branch to the set of branches linked to it.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ParentChildIndex {
    private final Map parents = new HashMap();
    private final Map children = new HashMap();

    void link(RefName branch, RefName remoteBranch) {
        // Pairs of any other kind are ignored, so only a branch with a remote branch is ever
        // indexed.
        if (branch.isBranch() && remoteBranch.isRemoteBranch()) {
            this.parents.put(branch, remoteBranch);
            Set nodes = (Set) this.children.get(remoteBranch);
            if (nodes == null) {
                nodes = new HashSet();
                this.children.put(remoteBranch, nodes);
            }
            nodes.add(branch);
        }
    }

    public RefName getParent(RefName name) {
        return (RefName) this.parents.get(name);
    }

    public Set getChildren(RefName name) {
        // Returns null rather than an empty set for a name with no children; hasChildren covers
        // both cases.
        return (Set) this.children.get(name);
    }

    public boolean hasChildren(RefName name) {
        Set children = (Set) this.children.get(name);
        return children != null && children.size() > 0;
    }
}
