/*
 * Graph visitor that finds the commit ids a rebase from fromCommit onto toCommit would involve. It
 * returns an empty set when either commit reaches the other. Otherwise it starts from fromCommit's
 * node and, when asked, adds its expanded descendants up to the first one toCommit reaches. It
 * then widens the set with every node reachable through parents and turns the nodes into ids.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RebaseCandidatesCallback implements GraphVisitor {
  final Set selected;
  final AbstractCommitLoader store;
  final RevisionId fromCommit;
  final RevisionId toCommit;
  final boolean includeDescendants;
  final RebaseDialog owner;

  RebaseCandidatesCallback(RebaseDialog owner, Set selected, AbstractCommitLoader store, RevisionId fromCommit, RevisionId toCommit, boolean includeDescendants) {
    this.owner = owner;
    this.selected = selected;
    this.store = store;
    this.fromCommit = fromCommit;
    this.toCommit = toCommit;
    this.includeDescendants = includeDescendants;
  }

  @Override
  public Set visit(NodeRelations relations, NodeLookup nodes) {
    if (relations == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (nodes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Reachability is built only over the commits in selected, which RebaseDialog fills with the
    // base and the target.
    CommitReachability reachability = CommitReachability.create(this.selected, this.store, false);
    // Nothing to rebase if one commit is an ancestor of the other.
    if (reachability.isReachable(this.fromCommit, this.toCommit) || reachability.isReachable(this.toCommit, this.fromCommit)) {
      return Collections.emptySet();
    }
    CommitNode node = (CommitNode) nodes.findNode(this.fromCommit, false);
    Set set = new HashSet();
    set.add(node);
    if (this.includeDescendants) {
      List li = nodes.expand(Collections.singleton(node), null, relations);
      for (Iterator iterator = li.iterator(); iterator.hasNext();) {
        CommitNode descendant = (CommitNode) iterator.next();
        RevisionId commitId = descendant.getObjectId();
        // Nodes without an object id are skipped; they do not end the walk.
        if (commitId == null) {
          continue;
        }
        // The walk stops at the first descendant that toCommit reaches, so that node and every
        // node listed after it are left out.
        if (reachability.isReachable(this.toCommit, commitId)) {
          break;
        }
        set.add(descendant);
      }
    }
    Set reachable = RebaseDialog.collectReachable(set, relations);
    return new HashSet(GraphNode.collectObjectIds(reachable));
  }
}
