/*
 * Tracks Bitbucket pull requests for the commit log. A refresh rebuilds the revision-to-request
 * map and attaches pull request refs to origin revisions that are not yet in view. A view change
 * registers those refs under the Pull Requests category, and row building turns requests into log
 * rows. update builds the comment groups and the threaded comment tree outside the lock and swaps
 * them in together, then notifies listeners. Shared mutable state is read and written while
 * holding this object's monitor.
 */
package norterex;

import com.miratra.sc.markdown.PluginContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class BitbucketRepository extends AbstractPullRequestManager implements PullRequestFilter {
    /**
     * Ref category that onChange clears and refills on each view change.
     */
    public static final RefCategory2 PULL_REQUESTS = RefCategory2.of("Pull Requests", "pull-requests://", true);
    public static final IconSet COLUMNS = new IconSet(DvcsIcons.getSmallBitbucketRefreshIcon(), DvcsIcons.getSmallBitbucketFailureIcon(), DvcsIcons.getSmallBitbucketWarningIcon());
    private final RepositoryContext4 remoteContext;
    /**
     * Maps a revision to its RequestRecord. applyRefresh replaces the contents as a whole, and
     * findItemForFile reads it under the same lock.
     */
    private final Map commentsByRevision;

    /**
     * Revision to date-sorted CommentItem lists. It is null until the first update and again after
     * apply.
     */
    private Map groupedItems;

    /**
     * Threaded comment index built by update and cleared by apply.
     */
    private PullRequestCommentIndex commentTree;

    /**
     * The flag passed to the last update, exposed through isComplete.
     */
    private boolean complete;

    private Set items;

    public BitbucketRepository(@NotNull RepositoryContext4 remoteContext) {
        super(NullMarkdownRenderer.INSTANCE, RevisionRangeRenderer.class);
        this.commentsByRevision = new HashMap();
        this.remoteContext = remoteContext;
    }

    @Override
    public String getName() {
        return "Bitbucket";
    }

    @Override
    public IconSet getStatus() {
        return COLUMNS;
    }

    /**
     * Linear scan over the pending pulls, matching each row's derived ref name against the given
     * ref. It gives null when there is no pending set or no match.
     */
    public static PullRequestRow findItemByKey(@NotNull BitbucketRepository filter, @NotNull RefName ref) {
        Set items = filter.getPendingPulls();
        if (items == null) {
            return null;
        }
        for (PullRequestRow remoteEntry : (Set<PullRequestRow>) items) {
            if (PullRequestRecord.toRef(remoteEntry.getPullRequest()).equals(ref)) {
                return remoteEntry;
            }
        }
        return null;
    }

    @Override
    protected BitbucketConfig resolveState(@NotNull BranchContext repository) {
        return BitbucketAction.findConfiguration(repository, this.remoteContext);
    }

    @Override
    public void applyRefresh(@NotNull RepositoryView data, @NotNull RevisionLookup2 repository, @NotNull LocalRepository states) throws ProcessException {
        // Clearing and refilling happen under the lock so the synchronized findItemForFile never
        // sees a half-filled map.
        synchronized (this) {
            this.commentsByRevision.clear();
            this.commentsByRevision.putAll(collectPullsById(states));
        }
        Map entries = collectPulls(states);
        for (RequestRecord entry : (Collection<RequestRecord>) entries.values()) {
            RevisionId originId = entry.getOrigin();
            RepositoryNode targetNode = data.findRevision(originId);
            // Origins already present in the view are skipped; only missing ones get a looked-up
            // node that carries a PullRequestRef.
            if (targetNode != null) {
                continue;
            }
            repository.lookup(originId, true).setSelectable(new PullRequestRef(entry.getStatus(), entry.getOrigin(), this));
        }
    }

    @Override
    public void onChange(@NotNull RepositoryView data, @NotNull LocationIndex lookup) {
        // Unregistering the whole category first drops refs from the previous pass, so only refs
        // still on pending revisions remain.
        lookup.unregister(PULL_REQUESTS);
        for (RepositoryNode targetNode : (List<RepositoryNode>) data.getPendingRevisions()) {
            Selectable information = targetNode.getSelectable();
            if (information instanceof PullRequestRef) {
                // Refs created by another filter instance are skipped, so each repository
                // registers only its own.
                if (((PullRequestRef) information).getFilter() != this) {
                    continue;
                }
                PullRequestRef entry = (PullRequestRef) information;
                RefName refName = entry.getRef();
                RevisionId id = entry.getRepo();
                lookup.registerWithAlias(LocalRef.of(refName), id, id, PULL_REQUESTS);
            }
        }
    }

    @Override
    protected List buildRows(@NotNull List tipNodes, @NotNull Map refCategories, @NotNull LocalRepository data) throws ProcessException {
        // Without a host, no rows are built and tipNodes is left untouched.
        if (!hasHost()) {
            return Collections.emptyList();
        }
        LocalRepository2 repository = data.getValidRepository();
        ArrayList rows = new ArrayList();
        HashSet seenCategories = new HashSet();
        Map entries = collectPulls(data);
        for (RequestRecord entry : (Collection<RequestRecord>) entries.values()) {
            RevisionId originId = entry.getOrigin();
            CommitSummary revision;
            revision = repository.getCommit(originId);
            PullRequestNode pullNode = new PullRequestNode(entry, revision);
            RefMarker category = (RefMarker) refCategories.get(pullNode.getLabel());
            // The first pull request whose label maps to a category adds that category row instead
            // of its own node. Later ones with the same label, or any with no category, add their
            // own node. For labels A, A, B where only A has category C, the rows are C, node of
            // the second A, node of B.
            if (category == null || !seenCategories.add(category)) {
                rows.add(pullNode);
                continue;
            }
            rows.add(category);
        }
        // The caller's tipNodes list is changed in place: every tip whose full ref name starts
        // with "refs/pulls/" is removed.
        Iterator i = tipNodes.iterator();
        while (i.hasNext()) {
            RefTarget node = (RefTarget) i.next();
            RefName refName = node.getRef();
            if (refName.getFullName().startsWith("refs/pulls/")) {
                i.remove();
            }
        }
        return rows;
    }

    @Override
    public boolean isVisible(@NotNull BranchContext data, @NotNull RepositoryContext4 host) {
        return BitbucketAction.isConfigured(data, host);
    }

    @Override
    public boolean matches(@NotNull RemoteIdentity tracker) {
        return tracker instanceof RepositoryId;
    }

    @Override
    public boolean accepts(@NotNull RepositoryConfig2 data) {
        return false;
    }

    @Override
    public synchronized boolean isEnabled() {
        // Also reports enabled while cached comment data is held, so after apply it falls back to
        // the superclass answer alone.
        return super.isEnabled() || this.groupedItems != null || this.commentTree != null;
    }

    @Override
    public synchronized void apply() {
        // Only the comment caches are cleared; items and complete keep their last values.
        super.apply();
        this.groupedItems = null;
        this.commentTree = null;
    }

    @Override
    public CommentFetcher createTask(BranchContext repository, boolean fetch, Set repositoryData, RepositoryOpener remote, PullRequestSync data, RepositoryContext4 host, ActionContext provider) {
        return new BitbucketRefresher(repository, this, fetch, repositoryData, remote, data, host, provider);
    }

    @Override
    protected synchronized Map getEntryMap() {
        return this.groupedItems;
    }

    @Override
    protected synchronized PullRequestCommentIndex createContent() {
        return this.commentTree;
    }

    @Override
    protected List buildSetRows(Set collector, @NotNull PluginContext options) {
        // The set is copied before sorting, so the caller's collection is not reordered; rows come
        // out in descending pull request number.
        ArrayList items = new ArrayList(collector);
        Collections.sort(items, new BitbucketItemComparator(this));
        ArrayList rows = new ArrayList();
        for (PullRequestRow item : (List<PullRequestRow>) items) {
            rows.add(new RevisionRangeRenderer(item, options));
        }
        return rows;
    }

    /**
     * Two steps: revision to RequestRecord through the refresh map, then the pending row whose
     * pull request number equals the record's getCreatedAt value. Either step failing gives null.
     */
    synchronized PullRequestRow findItemForFile(RevisionId id) {
        Set entries = getPendingPulls();
        if (entries == null) {
            return null;
        }
        RequestRecord request = (RequestRecord) this.commentsByRevision.get(id);
        if (request == null) {
            return null;
        }
        for (PullRequestRow item : (Set<PullRequestRow>) entries) {
            if (item.getPullRequest().getNumber() == request.getCreatedAt()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The expensive grouping and tree building run outside the lock. The four fields are then
     * swapped together so readers see one consistent state, and listeners are notified after the
     * lock is released.
     */
    void update(@NotNull Collection comparator, Map renderer, boolean extra) {
        PluginContext options = getMarkdownRenderer();
        Map groupedItems = groupComments(comparator, renderer, options);
        PullRequestCommentIndex commentTree = buildCommentTree(comparator, renderer, options);
        synchronized (this) {
            // The collection is copied into a new HashSet, so later changes by the caller do not
            // affect getItems.
            this.items = new HashSet(comparator);
            this.groupedItems = groupedItems;
            this.commentTree = commentTree;
            this.complete = extra;
        }
        notifyChanged();
    }

    synchronized boolean isComplete() {
        return this.complete;
    }

    synchronized Set getItems() {
        return this.items;
    }

    private static Map groupComments(@NotNull Collection comparator, Map renderer, @NotNull PluginContext target) {
        Map groups = new HashMap();
        for (HistoryEvent entry : (Collection<HistoryEvent>) comparator) {
            // Only SimpleHistoryEvent entries are grouped, keyed by their branch ref; other events
            // are left to buildCommentTree.
            if (entry instanceof SimpleHistoryEvent) {
                RevisionId revision = entry.getBranchRef();
                List comments = (List) groups.get(revision);
                if (comments == null) {
                    comments = new ArrayList();
                    groups.put(revision, comments);
                }
                // The renderer map must hold markdown for the entry's repository, or checkNotNull
                // rejects it.
                String markdown = (String) Preconditions.checkNotNull(renderer.get(entry.getRepository()));
                CommentItem item = new CommentItem(entry, markdown, target);
                comments.add(item);
                // The list is re-sorted after each insert, so each group is always in
                // CommentDateComparator order.
                Collections.sort(comments, CommentDateComparator.INSTANCE);
            }
        }
        return groups;
    }

    private static PullRequestCommentIndex buildCommentTree(@NotNull Collection comparator, Map renderer, @NotNull PluginContext options) {
        PullRequestCommentIndex commentTree = new PullRequestCommentIndex();
        HashMap knownComments = new HashMap();
        List replies = new ArrayList();
        for (HistoryEvent entry : (Collection<HistoryEvent>) comparator) {
            // Only RefEvent entries go into the tree, each keyed in knownComments by its event.
            if (entry instanceof RefEvent) {
                RefEvent activity = (RefEvent) entry;
                RevisionId revision = activity.getBranchRef();
                String markdown = (String) Preconditions.checkNotNull(renderer.get(entry.getRepository()));
                // The index is shifted down by one and clamped at zero: index 0 or 1 gives 0, and
                // 3 gives 2.
                PullRequestComment item = new PullRequestComment((RefEvent) entry, Math.max(0, activity.getIndex() - 1), markdown, options);
                knownComments.put(entry, item);
                // Top-level comments go straight into the tree under their revision and model.
                // Replies wait until every comment has been indexed, so a parent listed after its
                // reply is still found.
                if (entry.getParent() == null) {
                    commentTree.addComment(revision, activity.getModel(), item);
                } else {
                    replies.add((RefEvent) entry);
                }
            }
        }
        // replies are attached to their parents in date order
        for (RefEvent comment : (List<RefEvent>) CollectionSorter.sorted(replies, new CommentDateComparator2())) {
            // Each reply's parent must itself be a RefEvent in the same collection, or the lookup
            // fails the checkNotNull.
            HistoryEvent parent = Preconditions.checkNotNull(comment.getParent());
            PullRequestComment item = (PullRequestComment) Preconditions.checkNotNull(knownComments.get(comment));
            ((PullRequestComment) Preconditions.checkNotNull(knownComments.get(parent))).addReply(item);
        }
        return commentTree;
    }
}
