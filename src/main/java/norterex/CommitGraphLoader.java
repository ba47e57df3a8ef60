/*
 * Maps log root keys to commits for a CommitState. collectRoots fills the graph with the head
 * under ANCHOR and with every indexed key's ids. resolveRoots filters the configured base roots
 * against that graph and adds ANCHOR when there is a head. buildState turns the chosen keys back
 * into commit ids and state nodes. Every method casts its anchor to CommitState, so any other
 * LayoutRevision fails with ClassCastException.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Roots of the log of a changeset loader: builds the key-to-commit graph from the branches,
 * closed branch heads and bookmarks of a commit state, and resolves the chosen roots into the
 * commits to load and show.
 */
public final class CommitGraphLoader extends RootsModel {

    public CommitGraphLoader(LogRootSettings rootSettings) {
        super(rootSettings);
    }

    @Override
    protected Defaults resolveRoots(LayoutRevision anchor, LogRootSettings rootSettings) {
        // A set, so a key that the filter already returned and that is added again below, such as
        // ANCHOR, is kept once.
        Set roots = new HashSet();

        LocationIndex graph = computeGraph(anchor);
        roots.addAll(filterRoots(graph, rootSettings.getBaseRoots()).getNodes());

        // The current revision is always shown, whatever the chosen roots.
        if (((CommitState) anchor).getHeadCommit() != null) {
            roots.add(RefCategory2.ANCHOR);
        }
        return Defaults.of(roots);
    }

    @Override
    protected void collectRoots(LayoutRevision anchor, LocationIndex graph) {
        CommitState state = (CommitState) anchor;

        RevisionId head = state.getHeadCommit();
        if (head != null) {
            graph.register((Location) RefCategory2.ANCHOR, head, head);
        }

        // Open branches are also listed under the local branches category; closed branch heads
        // and bookmarks only under their own key.
        UserIndex index = state.getCommitIndex();
        for (Iterator it = index.keys().iterator(); it.hasNext(); ) {
            Location key = (Location) it.next();
            // The alias depends only on the key's type, so it is chosen once per key and reused
            // for all of that key's ids.
            Location alias = key instanceof BranchRef ? (Location) RefCategory2.LOCAL_BRANCHES : null;

            for (Iterator ids = index.get(key).iterator(); ids.hasNext(); ) {
                RevisionId id = (RevisionId) ids.next();
                graph.registerWithAlias(key, id, id, alias);
            }
        }
    }

    /**
     * Pairs the nodes of the roots' commits that the state holds, to lay out (the graph expands
     * nodes, as the git log builder's visible set holds them), with all commits of the roots, to
     * load.
     */
    @NotNull
    @Override
    public Pair buildState(Defaults roots, LayoutRevision anchor, LocationIndex graph) {
        CommitState state = (CommitState) anchor;
        Set visible = new HashSet();
        Set commits = new HashSet();

        for (Iterator it = roots.getColumns().iterator(); it.hasNext(); ) {
            Location key = (Location) it.next();

            for (Iterator ids = graph.getTargets(key).iterator(); ids.hasNext(); ) {
                RevisionId id = (RevisionId) ids.next();
                // Every target id is collected even when the state has no node for it, so visible
                // can be smaller than commits: two ids with one known node give one node and two
                // ids.
                commits.add(id);
                final CommitNode node = state.getNode(id);
                if (node != null) {
                    visible.add(node);
                }
            }
        }
        return new Pair(visible, commits);
    }
}
