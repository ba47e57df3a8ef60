/*
 * Reads and edits the root keys held by a RootsModel, using subclass-supplied keys for commits and
 * refs. Selected items appear as plain keys, and refs that were explicitly deselected appear as
 * NegatedRef keys. Any change to the roots calls refresh, which passes the excluded keys for the
 * current anchor to applyRoots and then fires this model's listeners. notifyListenersLater fires
 * the same listeners on the SWT thread instead.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.SwtThreads;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RootSelectionModel {
    private final RootsModel roots;
    final ChangeNotifier listeners = new ChangeNotifier();

    protected abstract void applyRoots(@NotNull Set forceVisibleAnchors, @NotNull RootsModel additionalAnchors);

    @NotNull
    protected abstract NodeColumn commitKey(@NotNull MergeStatus commit);

    @NotNull
    protected abstract NodeColumn refKey(@NotNull Branch ref);

    @Nullable
    protected abstract LayoutRevision getAnchor();

    protected RootSelectionModel(@NotNull RootsModel roots) {
        this.roots = roots;
        // From here on, every event fired by the roots model runs refresh on this object.
        roots.addListener(new RootsChangeListener(this));
    }

    public final boolean isInitialized() {
        return roots.isInitialized();
    }

    public final boolean isRoot(@NotNull MergeStatus commit) {
        Defaults currentRoots = getCurrentRoots();
        NodeColumn key = commitKey(commit);
        // Commits are only ever stored as plain keys, so a negated commit key does not count as a
        // root.
        return currentRoots.getNodes().contains(key);
    }

    @Nullable // can be null for not present, false for deselected, true for selected
    public final Boolean rootState(@NotNull Branch ref) {
        Defaults currentRoots = getCurrentRoots();
        NodeColumn key = refKey(ref);

        // When both forms are present, the plain key wins and the result is TRUE.
        if (currentRoots.getNodes().contains(key)) {
            return Boolean.TRUE;
        }

        if (currentRoots.getNodes().contains(new NegatedRef(key))) {
            return Boolean.FALSE;
        }

        return null;
    }

    /**
     * Returns true once the ref's aliases include at least one key that is in the roots and at
     * least one that is not. For example, aliases {a, b} with roots {a} give true. Without an
     * anchor there is no graph, so the result is false.
     */
    public final boolean isMixed(@NotNull Branch ref) {
        Set nodeKeys = getCurrentRoots().getNodes();
        LayoutRevision anchor = getAnchor();

        if (anchor == null)
            return false;

        LocationIndex graph = roots.computeGraph(anchor);

        boolean activeFound = false;
        boolean deselectedFound = false;

        Set<NodeColumn> aliases = graph.getAliases(refKey(ref));
        for (NodeColumn key : aliases) {
            if (nodeKeys.contains(key)) {
                activeFound = true;
            } else {
                deselectedFound = true;
            }

            if (activeFound && deselectedFound) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works on a copy of the current roots, applies the commit changes and then the branch
     * changes, and stores the result through updateRoots. For example, a branch set to false with
     * roots {k} ends with roots {!k}.
     */
    public final void applyChanges(@NotNull ActionEvent event) {
        Defaults currentRoots = getCurrentRoots();
        Set nodeKeys = new HashSet(currentRoots.getNodes());

        Map statusChanges = event.getFileFlags();
        for (MergeStatus commit : (Set<MergeStatus>) statusChanges.keySet()) {
            Boolean newState = (Boolean) statusChanges.get(commit);

            NodeColumn key = commitKey(commit);
            // Only an explicit TRUE selects a commit; both FALSE and null remove its key.
            if (newState != null && newState) { // selected
                nodeKeys.add(key);
            } else { // full inclusion is indicated by explicit true value
                nodeKeys.remove(key);
            }
        }

        Map branchChanges = event.getBranchFlags();
        for (Branch ref : (Set<Branch>) branchChanges.keySet()) {
            Boolean newState = (Boolean) branchChanges.get(ref);

            NodeColumn key = refKey(ref);
            NegatedRef negatedKey = new NegatedRef(key);

            // A null state removes both forms, so rootState later reports the ref as not present.
            if (newState == null) { // invisible
                nodeKeys.remove(key);
                nodeKeys.remove(negatedKey);
            } else {
                if (newState) { // selected
                    nodeKeys.add(key);
                    nodeKeys.remove(negatedKey);
                } else { // not selected
                    nodeKeys.remove(key);
                    nodeKeys.add(negatedKey);
                }
            }
        }

        // With no forced anchors, pruning drops only negated keys whose plain key is also present.
        updateRoots(Defaults.create(nodeKeys), Collections.emptySet());
    }

    @NotNull
    protected final Defaults getCurrentRoots() {
        return roots.getRoots();
    }

    /**
     * Returns whether an anchor was available, which is also whether the roots were pruned against
     * a graph. setRoots fires the roots listeners, and through RootsChangeListener these call
     * refresh.
     */
    protected final boolean updateRoots(@NotNull Defaults newRoots, @NotNull Set forceVisibleAnchors) {
        LayoutRevision anchor = getAnchor();
        roots.setRoots(newRoots, anchor, forceVisibleAnchors);
        return anchor != null;
    }

    public final void addListener(@NotNull ChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Fires the listeners later on the SWT thread through a SelectionNotifier, not on the calling
     * thread.
     */
    public final void notifyListenersLater() {
        SwtThreads.runInSwtThread(new SelectionNotifier(this));
    }

    /**
     * Fires the listeners synchronously on the calling thread, after applyRoots has received the
     * excluded keys for the current anchor.
     */
    public void refresh() {
        LayoutRevision anchor = this.getAnchor();
        this.applyRoots(this.roots.getExcludedKeys(anchor), this.roots);
        this.listeners.fire(this);
    }
}
