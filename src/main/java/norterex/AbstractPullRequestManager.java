/*
 * Keeps pull-request state for a ref graph and feeds it into the graph's rows and node tree.
 * allowUpdate resolves the remote state through the subclass and refreshes it, refresh records the
 * requested pulls and schedules a refresh task on the SWT thread, and updateEntries spreads those
 * pulls over commit-log entries and pull-request nodes. currentState, pendingPulls, showAll,
 * filterText and statusMessage are read and written under this object's monitor in the accessors,
 * and listeners are fired after the lock is released. Static helpers read pull refs from the
 * repository and match a remote ref to a branch entry.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.SwtThreads;
import com.miratra.sc.markdown.PluginContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractPullRequestManager implements RepositoryHooks, RefGraphHook {
    public static final Logger2 log = LoggerFactory.getLogger("norterex.hosting");

    /**
     * Category that createProvider returns only for this manager's pullRequestsKey.
     */
    public static final RefCategory2 pullRequestsType = RefCategory2.of("Pull Requests", "pull-requests://", true);

    /**
     * Node-tree key under which addExtraNodes files every pull-request node; ranked one above
     * RefGraphBuilder.pluginsPriority and sorted by name.
     */
    final CountedItem pullRequestsKey;

    private final ChangeNotifier changeNotifier;
    private final PluginContext markdownRenderer;

    /**
     * Type of item that updateEntries strips from every host entry at the start of each pass.
     */
    final Class itemClass;

    /**
     * Pulls to show, or null. It is set in refresh, as a copy and only while currentState is
     * non-null, and cleared whenever the state goes null.
     */
    private Set pendingPulls;

    /**
     * Graph model set by onModelCreated; updateEntries reads its refs, so the model must be set
     * before a pass runs.
     */
    RefGraphModel host;

    /**
     * Last result of resolveState. It is null before any update, after a very slow update, after
     * resolveState returned null, or after apply.
     */
    private RemoteList currentState;
    private boolean showAll;
    private String filterText;
    private String statusMessage;

    protected abstract RemoteList resolveState(BranchContext context);

    protected abstract Map getEntryMap();

    protected abstract PullRequestCommentIndex createContent();

    /**
     * Produces the rows for decorateRefs, given the ref markers keyed by label.
     */
    protected abstract List buildRows(List commits, Map filter, LocalRepository repository) throws ProcessException;

    /**
     * Turns a set of pull records into rows. updateEntries uses one call's result as entry content
     * and casts the other call's elements to PullRequestDetailsPanel.
     */
    protected abstract List buildSetRows(Set items, PluginContext markdownRenderer);

    /**
     * Called by allowUpdate only after a non-null state is stored and listeners have been fired.
     */
    protected abstract void applyRefresh(RepositoryView opener, RevisionLookup2 revisions, LocalRepository repository) throws ProcessException;

    /**
     * Finds the entry for a pull's source in two steps: first the remote ref that matches
     * reference, then the single local branch tracking that ref, falling back to the remote ref's
     * own entry. Returns null, with a warning, when either step finds nothing. For example, if
     * local main alone tracks origin/main, main's entry is returned; if two local branches track
     * it, the origin/main entry is used.
     */
    public static CommitLogEntry findEntry(@NotNull RemoteRepositoryRef reference, @NotNull Map entries, @NotNull RepositoryConfig2 config) {
        CommitLogEntry result;

        RefName matching = RemoteRepositoryRef.findMatchingRef(reference, config);
        if (matching == null) {
            log.warn("No remote entry found for " + reference);
            result = null;
        }
        else {
            result = findMatchingEntry(matching, entries, config);
            if (result == null) {
                // No unique tracking branch was found, so the remote branch's own entry is used if
                // the map has one.
                result = (CommitLogEntry)entries.get(matching);
            }

            if (result == null) {
                log.warn("No branch-browser entry found for " + reference);
            }
        }

        return result;
    }

    /**
     * Reads every ref in the "pulls" group and keys a RequestRecord by the number parsed from the
     * ref name. Refs that don't parse, or whose commit doesn't have exactly two parents, are
     * logged and skipped.
     */
    @NotNull
    public static Map collectPulls(LocalRepository repository) throws ProcessException {
        Map result = new HashMap();

        for (Iterator i = repository.getRefGroup("pulls").iterator(); i.hasNext();) {
            RefTarget target = (RefTarget)i.next();

            RefName name = target.getRef();

            Pair parsed = ReviewItem.parseRef(name);
            if (parsed == null) {
                log.warn("Invalid pull-request ref '" + name.getFullName() + "'.");
                continue;
            }

            LocalRepository2 repository2 = repository.getValidRepository();
            RevisionId commitId = repository2.resolveRevision(name);
            List parents = repository2.getCommit(commitId).getParents();
            // Exactly two parents are required; parents.get(1) below depends on it.
            if (parents.size() != 2) {
                log.warn("Invalid pull-request commit '" + commitId + "'.");
                continue;
            }

            // The parsed number is the key, so a later ref with the same number replaces the
            // earlier record.
            result.put(parsed.getFirst(), new RequestRecord(
                (Long)parsed.getFirst(), commitId, name, (RevisionId)parents.get(1)
            ));
        }

        return result;
    }

    /**
     * Re-keys the result of collectPulls by each record's origin. When records share an origin,
     * only the one iterated last is kept, and HashMap order decides which one that is.
     */
    @NotNull
    public static Map collectPullsById(LocalRepository repository) throws ProcessException {
        Map result = new HashMap();

        Map byNumber = collectPulls(repository);
        for (Iterator i = byNumber.keySet().iterator(); i.hasNext();) {
            Long number = (Long)i.next();

            RequestRecord record = (RequestRecord)byNumber.get(number);
            result.put(record.getOrigin(), record);
        }

        return result;
    }

    /**
     * Each manager gets its own key and notifier; createProvider matches this key by identity.
     */
    public AbstractPullRequestManager(@NotNull PluginContext markdownRenderer, Class itemClass) {
        this.pullRequestsKey = new CountedItem("Pull Requests", RefGraphBuilder.pluginsPriority + 1, SortOrder.BY_NAME);
        this.changeNotifier = new ChangeNotifier();

        this.markdownRenderer = markdownRenderer;

        this.itemClass = itemClass;
    }

    /**
     * Resolves the remote state unless verySlowly is set. If verySlowly is set, or resolveState
     * returns null, the state and the pending pulls are cleared and false is returned. The state
     * is stored under the lock, listeners are notified outside it, and applyRefresh runs only
     * after that.
     */
    @Override
    public final boolean allowUpdate(@NotNull RepositoryView repositoryOpener, @NotNull RevisionLookup2 revisions, @NotNull LocalRepository repository, boolean verySlowly) throws ProcessException {
        RemoteList next = null;
        if (!verySlowly) {
            next = resolveState(BranchContext.open(repository.getDirectory(), repository.getValidRepository(), repository.getPathProvider()));
        }

        synchronized (this) {
            currentState = next;
            if (next == null) {
                // With no state there is nothing to show pulls against, so the pending pulls are
                // dropped as well.
                pendingPulls = null;
            }
        }

        changeNotifier.fire(this);
        if (next == null) {
            return false;
        }

        applyRefresh(repositoryOpener, revisions, repository);
        return true;
    }

    /**
     * Indexes the markers by label for buildRows; of several markers with the same label, only the
     * last one iterated is kept.
     */
    @NotNull
    @Override
    public final List decorateRefs(@NotNull List commits, @NotNull Set refs, @NotNull LocalRepository repository) throws ProcessException {
        Map entries = new HashMap();
        for (Iterator i = refs.iterator(); i.hasNext();) {
            RefMarker m = (RefMarker)i.next();
            entries.put(m.getLabel(), m);
        }

        return buildRows(commits, entries, repository);
    }

    @Override
    public final void onModelCreated(@NotNull RefGraphModel model) {
        this.host = model;
        model.addListener(new PullRequestHostListener(this, model));
    }

    @Override
    public final RefCategory2 createProvider(@NotNull Branch key) {
        // Identity comparison: a key that merely looks the same gets no category.
        if (key == pullRequestsKey) {
            return pullRequestsType;
        }
        return null;
    }

    /**
     * Pull-request nodes are tracked by their comment wrapped as a LocalRef; any other marker gets
     * null.
     */
    @Override
    public final NodeColumn createTracker(@NotNull RefMarker item) {
        if (item instanceof PullRequestNode) {
            return LocalRef.of(((PullRequestNode)item).getPullRequest().getComment());
        }
        return null;
    }

    /**
     * Does nothing while currentState is null. Otherwise it adds the pull-request key only while
     * pendingPulls is non-empty, yet files every PullRequestNode under that key whether or not the
     * key was added.
     */
    @Override
    public final void addExtraNodes(@NotNull List refs, @NotNull SortedMultiMap nodeMap) {
        if (!hasHost()) {
            return;
        }

        synchronized (this) {
            if (pendingPulls != null && !pendingPulls.isEmpty()) {
                nodeMap.addKey(pullRequestsKey);
            }
        }

        for (Iterator i = refs.iterator(); i.hasNext();) {
            RefMarker marker = (RefMarker)i.next();

            if (!(marker instanceof PullRequestNode)) {
                continue;
            }

            nodeMap.addForKey(pullRequestsKey, marker);
        }
    }

    /**
     * Depends on currentState, not on whether a model has been set.
     */
    public final boolean hasHost() {
        return getCurrentState() != null;
    }

    /**
     * Clears both fields, so isEnabled and hasHost return false until allowUpdate stores a new
     * state.
     */
    protected synchronized void apply() {
        pendingPulls = null;
        currentState = null;
    }

    /**
     * The outcome of the last refresh that failed, shown with the provider's status; null when it
     * went well.
     */
    public final synchronized void setStatusMessage(String message) {
        statusMessage = message;
    }

    public final synchronized String getMessage() {
        return statusMessage;
    }

    /**
     * Returns the field itself, not a copy; refresh replaces the set with a new copy rather than
     * editing it.
     */
    public final synchronized Set getPendingPulls() {
        return pendingPulls;
    }

    /**
     * Loads the repository config from a freshly opened repository, which is closed even if
     * loading throws. It then stores a copy of pulls together with showAll, schedules the refresh
     * on the SWT thread, and notifies listeners. If no state is loaded, pulls are discarded and
     * pendingPulls stays null.
     */
    public final void refresh(@NotNull RepositoryFileMapper mapper, @NotNull Set pulls, boolean showAll, @NotNull RepositoryOpener opener) throws ProcessException {
        LocalRepository repository1 = opener.open(mapper);
        RepositoryConfig2 config;
        try {
            config = RepositoryConfig2.load(repository1.getValidRepository(), repository1.getPathProvider());
        }
        finally {
            repository1.close();
        }

        synchronized (this) {
            pendingPulls = currentState != null ? new HashSet(pulls) : null;
            this.showAll = showAll;
        }

        scheduleRefresh(config);
        changeNotifier.fire(this);
    }

    /**
     * Listeners are notified only when the text differs from the current one, and only after the
     * lock is released.
     */
    public final void setFilterText(String text) {
        synchronized (this) {
            if (ObjectUtil.equal(filterText, text)) {
                return;
            }

            filterText = text;
        }

        changeNotifier.fire(this);
    }

    public final synchronized String getFilterText() {
        return filterText;
    }

    public final synchronized void addListener(@NotNull ChangeListener listener) {
        changeNotifier.add(listener);
    }

    public final synchronized boolean isShowAll() {
        return showAll;
    }

    /**
     * True when a state or a pull set is held.
     */
    public synchronized boolean isEnabled() {
        return currentState != null || pendingPulls != null;
    }

    public final synchronized RemoteList getCurrentState() {
        return currentState;
    }

    protected final void notifyChanged() {
        changeNotifier.fire(this);
    }

    protected final PluginContext getMarkdownRenderer() {
        return markdownRenderer;
    }

    /**
     * Spreads pendingPulls over the graph. It clears items of itemClass from every host entry,
     * groups the records whose isResolved is false by the entry found for their source anchor, and
     * appends their rows to content. It then pairs detail panels for the records whose isResolved
     * is true with pull-request nodes by number, and panels with no node go to appendTo. It does
     * nothing while pendingPulls is null.
     */
    void updateEntries(@NotNull RepositoryConfig2 configuration, @NotNull List rows, @NotNull List appendTo, Map content) {
        if (pendingPulls == null) {
            return;
        }

        Map index = new HashMap();
        for (Iterator i = host.getRefs().iterator(); i.hasNext();) {
            CommitLogEntry entry = (CommitLogEntry)i.next();

            index.put(entry.getRef(), entry);
            // Removes this manager's items from the previous pass, so the rows added below don't
            // pile up.
            entry.replaceOfType(new ArrayList(), itemClass);
        }

        UserIndex activeIndex = UserIndex.create();

        Set unresolved = new HashSet();
        for (Iterator i = pendingPulls.iterator(); i.hasNext();) {
            PullRequestRecord record = (PullRequestRecord)i.next();

            PullRequest pull = record.getPullRequest();
            // Records whose isResolved is true skip entry matching and become detail panels at the
            // end.
            if (record.isResolved()) {
                unresolved.add(record);
                continue;
            }

            RemoteRepositoryRef reference = pull.getSourceAnchor();
            // Pulls whose source anchor has no matching entry are dropped (findEntry logs them).
            CommitLogEntry entry = findEntry(reference, index, configuration);
            if (entry == null) {
                continue;
            }

            activeIndex.put(entry, record);
        }

        // content may already hold rows for an entry; they are kept in front of the new rows and a
        // fresh list is stored.
        for (Iterator i = activeIndex.keys().iterator(); i.hasNext();) {
            CommitLogEntry entry = (CommitLogEntry)i.next();

            List existing = new ArrayList();
            if (content.get(entry) != null) {
                existing.addAll((List)content.get(entry));
            }

            existing.addAll(buildSetRows(activeIndex.get(entry), markdownRenderer));

            content.put(entry, existing);
        }

        Map rowIndex = new HashMap();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            RefMarker foreignMarker = (RefMarker)i.next();

            if (!(foreignMarker instanceof PullRequestNode)) {
                continue;
            }

            PullRequestNode node = (PullRequestNode)foreignMarker;

            // Every node's status is reset first, so a node with no matching panel in this pass
            // ends up with no status.
            node.setLocalStatus(null);
            // The number parsed from the node's comment is the key the panels are matched on
            // below.
            Pair rowRef = PullRequestRecord.parseRef(node.getPullRequest().getComment());
            if (rowRef != null) {
                rowIndex.put(rowRef.getFirst(), node);
            }
        }

        List details = buildSetRows(unresolved, markdownRenderer);
        for (Iterator i = details.iterator(); i.hasNext();) {
            PullRequestDetailsPanel panel = (PullRequestDetailsPanel)i.next();

            // A panel and a node meet by pull-request number; if no node in rows has that number,
            // the panel is added to appendTo instead.
            PullRequestNode node = (PullRequestNode)rowIndex.get(panel.getModel().getPullRequest().getNumber());
            if (node != null) {
                node.setLocalStatus(panel);
            }
            else {
                appendTo.add(panel);
            }
        }
    }

    /**
     * Hands a RefreshTask4 to SwtThreads.runInSwtThread; PullRequestHostListener also calls this
     * when the selection changes.
     */
    void scheduleRefresh(RepositoryConfig2 configuration) {
        SwtThreads.runInSwtThread(new RefreshTask4(this, configuration));
    }

    /**
     * Scans the branch keys for one whose configured counterpart has reference as its destination;
     * non-branch keys are skipped. Returns null when nothing matches and also as soon as a second
     * match turns up, so ambiguous tracking counts as no match. reference must be a remote branch.
     */
    private static CommitLogEntry findMatchingEntry(@NotNull RefName reference, @NotNull Map entries, @NotNull RepositoryConfig2 configuration) {
        Preconditions.check(reference.isRemoteBranch());
        CommitLogEntry result = null;
        for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
            RefName key = (RefName)i.next();
            if (!key.isBranch()) {
                continue;
            }

            RefPair counterpart = configuration.findAnyBranch(key);
            if (counterpart == null
                    || !ObjectUtil.equal(reference, counterpart.getDestination())) {
                continue;
            }

            if (result != null) {
                return null;
            }

            result = (CommitLogEntry)entries.get(key);
        }

        return result;
    }

    /**
     * Lists a comment and all its nested replies depth-first, each parent before its children.
     * Replies that aren't PullRequestComment are skipped along with their subtrees. For A with
     * replies B (which has reply C) and D, the result is A, B, C, D. A comment without replies
     * yields a list from Collections.singletonList, which can't be modified.
     */
    static List flattenTree(PullRequestComment pull) {
        List replies = pull.getReplies();
        if (replies.isEmpty()) {
            return Collections.singletonList(pull);
        }

        List result = new ArrayList();
        result.add(pull);
        for (Iterator i = replies.iterator(); i.hasNext();) {
            AbstractComment reply = (AbstractComment)i.next();

            if (!(reply instanceof PullRequestComment)) {
                continue;
            }

            result.addAll(flattenTree((PullRequestComment)reply));
        }

        return result;
    }
}
