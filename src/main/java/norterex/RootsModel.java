/*
 * Holds the current set of root keys for a graph and resolves it into selected and excluded key
 * sets for a given anchor. A graph is rebuilt from the subclass and the additional roots each time
 * one is needed. Roots are pruned against that graph whenever they are stored. Reading the
 * selection also rewrites the stored roots, dropping stale keys and adding negations. All
 * state-changing methods are synchronized, and setRoots and addRoot fire the event bus while
 * holding that lock.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RootsModel implements RootsResolver {
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.log.graph.roots");

    /**
     * Passed to resolveRoots, which runs only while the roots are still uninitialized.
     */
    private final LogRootSettings anchorSource;
    private final ChangeNotifier eventBus = new ChangeNotifier();
    /**
     * Commit locators added through addRoot. They are registered into every graph that
     * computeGraph builds and added to the visible roots in computeSelection.
     */
    private final Set additionalRoots;
    /**
     * Null until ensureInitialized runs; the precondition checks in getRoots and computeSelection
     * fail before that.
     */
    private Defaults currentRoots;

    public abstract Pair buildState(Defaults roots, LayoutRevision anchor, LocationIndex graph);

    protected abstract void collectRoots(LayoutRevision anchor, LocationIndex graph);

    protected abstract Defaults resolveRoots(LayoutRevision anchor, LogRootSettings anchorSource);

    protected RootsModel(LogRootSettings anchorSource) {
        this.anchorSource = anchorSource;
        this.additionalRoots = new HashSet();
    }

    public final synchronized Set getSelectedKeys(@Nullable LayoutRevision anchor) {
        return (Set) computeSelection(anchor).getFirst();
    }

    public final synchronized Set getExcludedKeys(@Nullable LayoutRevision anchor) {
        return (Set) computeSelection(anchor).getSecond();
    }

    @NotNull
    public final synchronized LocationIndex computeGraph(@NotNull LayoutRevision anchor) {
        LocationIndex graph = new LocationIndex();
        collectRoots(anchor, graph);

        Iterator it = additionalRoots.iterator();
        while (it.hasNext()) {
            CommitLocator locator = (CommitLocator) it.next();
            RevisionId id = locator.getCommitId();
            // Each additional root is registered with its own commit id in both id positions.
            graph.register(locator, id, id);
        }

        return graph;
    }

    /**
     * Takes effect once. After the first call currentRoots is non-null, so later calls return even
     * if a different anchor is passed. Without an anchor, the roots become EMPTY rather than being
     * resolved.
     */
    public final synchronized void ensureInitialized(LayoutRevision anchor) {
        if (currentRoots != null) {
            return;
        }

        if (anchor != null) {
            Defaults roots = resolveRoots(anchor, anchorSource);
            LocationIndex graph = computeGraph(anchor);
            currentRoots = pruneRoots(roots, graph, Collections.emptySet());
        } else {
            currentRoots = Defaults.EMPTY;
        }
    }

    public final synchronized boolean isInitialized() {
        return currentRoots != null;
    }

    @NotNull
    public final synchronized Defaults getRoots() {
        Preconditions.checkNotNull(currentRoots);
        Defaults result = currentRoots;

        return result;
    }

    /**
     * Without an anchor there is no graph, and the given roots are stored unpruned. A listener
     * that reads the selection, as RootSelectionModel.refresh does, reenters this object on the
     * same thread.
     */
    public final synchronized void setRoots(@NotNull Defaults formalRoots, @Nullable LayoutRevision anchor, @NotNull Set forceVisibleAnchors) {
        LocationIndex graph = anchor != null ? computeGraph(anchor) : null;
        currentRoots = pruneRoots(formalRoots, graph, forceVisibleAnchors);

        RootsModel rootsModel = RootsModel.this;
        eventBus.fire(rootsModel);

        if (logger.isDebugEnabled()) {
            // Logs the roots as they were passed in, not the pruned result stored above.
            logger.debug("New roots: " + formalRoots + ";forceVisibleAnchors=" + forceVisibleAnchors + ";additionalAnchors=" + additionalRoots);
        }
    }

    /**
     * Returns the result of adding the locator to the set, but re-prunes the current roots and
     * fires listeners in either case. When an anchor is given, pruning reads the current roots, so
     * they must already be initialized.
     */
    public synchronized boolean addRoot(@NotNull RevisionId id, @Nullable LayoutRevision anchor) {
        boolean added = additionalRoots.add(new CommitLocator(id));

        LocationIndex graph = anchor != null ? computeGraph(anchor) : null;
        currentRoots = pruneRoots(currentRoots, graph, new HashSet());

        RootsModel rootsModel = RootsModel.this;
        eventBus.fire(rootsModel);

        logger.info("Adding additional root " + id + ". allRoots=" + additionalRoots + ";currentRoots=" + currentRoots);

        return added;
    }

    /**
     * Parses refRoot against every graph key and its negated form, and keeps only the parsed keys
     * found among those candidates. For example, graph keys {a} give candidates {a, !a}; if the
     * parse yields {a, x}, the result is {a}. If nothing matches, EMPTY is returned.
     */
    @NotNull
    protected final synchronized Defaults filterRoots(@NotNull LocationIndex graph, String refRoot) {
        Set candidateKeys = new HashSet(graph.getAllKeys());
        Iterator it = new HashSet(graph.getAllKeys()).iterator();

        while (it.hasNext()) {
            NodeColumn key = (NodeColumn) it.next();
            candidateKeys.add(new NegatedRef(key));
        }

        Defaults parsedRoots = Defaults.create(refRoot, candidateKeys);
        Set validKeys = new HashSet();

        Set nodes = parsedRoots.getNodes();
        Iterator it2 = nodes.iterator();

        while (it2.hasNext()) {
            NodeColumn node = (NodeColumn) it2.next();
            if (!candidateKeys.contains(node)) {
                continue;
            }

            validKeys.add(node);
        }

        if (validKeys.isEmpty()) {
            return Defaults.EMPTY;
        }

        return Defaults.create(validKeys);
    }

    public final void addListener(@NotNull ChangeListener listener) {
        this.eventBus.add(listener);
    }

    /**
     * Returns selected keys first and the state built from the visible roots second. Without an
     * anchor both are empty.
     */
    private Pair computeSelection(@Nullable LayoutRevision anchor) {
        Preconditions.checkNotNull(currentRoots);

        if (anchor == null) {
            return new Pair(Collections.emptySet(), Collections.emptySet());
        }

        LocationIndex graph = computeGraph(anchor);

        Set nodeKeys = new HashSet();

        Iterator it2 = graph.getAllKeys().iterator();
        // URIs for both forms of each graph key, so a negated root still matches after the key
        // changes identity.
        while (it2.hasNext()) {
            NodeColumn key = (NodeColumn) it2.next();
            nodeKeys.add(key.getUri());
            nodeKeys.add(new NegatedRef(key).getUri());
        }

        Set hiddenKeys = new HashSet();
        Set selectedKeys = new HashSet();
        // Starts empty, because selectedKeys has no entries yet at this point.
        Set visibleRoots = new HashSet(selectedKeys);

        Iterator rootsIt = currentRoots.getNodes().iterator();

        while (rootsIt.hasNext()) {
            NodeColumn root = (NodeColumn) rootsIt.next();
            if (!nodeKeys.contains(root.getUri())) {
                continue; // skip roots that don't exist anymore
            }


            selectedKeys.add(root);
            if (root instanceof NegatedRef) {
                NodeColumn inner = ((NegatedRef) root).getInner();
                // A negation of a negation is rejected here.
                Preconditions.checkState(!(inner instanceof NegatedRef));

                hiddenKeys.add(inner);
                Set<NodeColumn> aliases = graph.getAliases(inner);
                // Hides the negated key together with all of its aliases.
                hiddenKeys.addAll(aliases);

                continue;
            }

            visibleRoots.add(root);
        }

        // Any graph key that is not yet selected and has aliases, none of which is a visible root,
        // gets an explicit negation. For example, with roots {a}, if the aliases of b are {b},
        // then !b is added.
        Iterator aliasIt = graph.getAllKeys().iterator();
        while (aliasIt.hasNext()) {
            NodeColumn key = (NodeColumn) aliasIt.next();

            if (selectedKeys.contains(key)) {
                continue;
            }

            Set aliases = graph.getAliases(key);
            if (aliases.isEmpty()) {
                continue;
            }

            boolean unmatched = true;

            Iterator negIt = aliases.iterator();
            while (negIt.hasNext()) {
                NodeColumn alias = (NodeColumn) negIt.next();
                if (visibleRoots.contains(alias)) {
                    unmatched = false;
                    break;
                }
            }

            if (unmatched) {
                selectedKeys.add(new NegatedRef(key));
            }
        }

        // The stored roots become the selected keys, including these added negations, so the next
        // read starts from them.
        currentRoots = Defaults.create(selectedKeys);
        visibleRoots.removeAll(hiddenKeys);
        visibleRoots.addAll(additionalRoots);

        // Additional roots are passed as forced anchors, so the alias removal in pruneRoots keeps
        // them.
        return buildState(pruneRoots(Defaults.create(visibleRoots), graph, additionalRoots), anchor, graph);
    }

    /**
     * Leaves the roots unchanged without a graph. Otherwise, it removes a negated root when its
     * plain key is also present. When the aliases of a negated root meet a forced anchor, it
     * removes that root and every plain alias that is not forced. For example, with roots {!r, x},
     * aliases of r {x, y} and forced {y}, the result is empty.
     */
    private static Defaults pruneRoots(@NotNull Defaults roots, @Nullable LocationIndex graph, @NotNull Set forceVisibleAnchors) {
        if (graph == null) {
            return roots;
        }

        Set nodes = roots.getNodes();
        Set result = new HashSet(nodes);
        Iterator it = nodes.iterator();

        while (it.hasNext()) {
            NodeColumn root = (NodeColumn) it.next();
            if (!(root instanceof NegatedRef)) {
                continue;
            }

            NodeColumn inner = ((NegatedRef) root).getInner();
            // The check runs against the original nodes, so a plain key always overrides its own
            // negation, whatever order the iteration takes.
            if (inner.equals(root) || nodes.contains(inner)) {
                result.remove(root);
                continue;
            }

            Set aliases = graph.getAliases(inner);
            if (CollectionSorter.intersects(aliases, forceVisibleAnchors)) {
                result.remove(root);
                Iterator cit = aliases.iterator();

                while (cit.hasNext()) {
                    NodeColumn alias = (NodeColumn) cit.next();
                    if (alias instanceof NegatedRef) {
                        continue;
                    }

                    if (!forceVisibleAnchors.contains(alias)) {
                        result.remove(alias);
                    }
                }
            }
        }

        return Defaults.create(result);
    }

    /**
     * The context must be a LayoutRevision or the cast fails; the method returns the selected keys
     * for that anchor.
     */
    @Override
    public Set resolve(Object context) {
        return this.getSelectedKeys((LayoutRevision) context);
    }
}
