/*
 * Loads review notes from a repository into a pull-request index, unpositioned comment threads
 * keyed by commit, and a per-file comment map, then exposes them to the ref graph as a "Pull
 * Requests" section. allowUpdate builds everything into locals and publishes all of it in one
 * block under the instance lock, then fires the change listeners. The getters and isReady read
 * under that same lock. onChange registers visible pull-request heads in the location index, while
 * decorateRefs and addExtraNodes turn the index into list items and bucket them under nodeKey.
 * setShowResolved refreshes the model passed to onModelCreated, so that call must come first.
 */
package norterex;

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
import org.jetbrains.annotations.Nullable;

public class PullRequestReviewProvider implements RepositoryHooks, RefGraphHook {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.review");

    public static final RefCategory2 pullRequestsTab = RefCategory2.of("Pull Requests", "review-prs://", true);

    /**
     * Returns true when any user mentioned in the text matches the given person by name or by
     * email. Either field alone is enough. It returns false when the person or the user list is
     * null.
     */
    public static boolean containsReference(@NotNull String text, @Nullable PersonInfo user, @Nullable ReviewUserList users) {
        if (user == null || users == null) {
            return false;
        }

        for (ReviewUser reviewer : (List<ReviewUser>) users.findMentioned(text)) {
            if (ObjectUtil.equal(reviewer.getName(), user.getName()) || ObjectUtil.equal(reviewer.getEmail(), user.getEmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the PullRequestItem objects already in nodes, matched by repository, so an item keeps
     * its identity across refreshes and only gets its review replaced. Existing items that match
     * no current review are left out of the result. A null index yields an empty list.
     */
    public static List buildPullRequestItems(PullRequestIndex reviewSet, Set nodes, com.miratra.sc.markdown.PluginContext markdownSettings, boolean showResolved) {
        if (reviewSet == null) {
            return Collections.emptyList();
        }

        Map exists = new HashMap();
        for (RefMarker ref : (Set<RefMarker>) nodes) {
            if (ref instanceof PullRequestItem) {
                PullRequestItem item = (PullRequestItem) ref;
                exists.put(item.getPullRequest().getRepository(), item);
            }
        }

        // The index result is copied because filtering removes elements from the collection.
        Collection reviews = new ArrayList(reviewSet.getAll(true));

        for (Iterator iter = reviews.iterator(); iter.hasNext();) {
            NotePullRequest review = (NotePullRequest) iter.next();
            // Without showResolved, a review is hidden only if it is merged and neither reachable
            // nor integrated. For example, a merged review that is not reachable but is integrated
            // stays in the list.
            if (!showResolved && review.isMerged() && !review.isReachable() && !review.isIntegrated()) {
                iter.remove();
            }
        }

        reviews = CollectionSorter.sorted(reviews, new PullRequestComparator());
        List result = new ArrayList();

        for (NotePullRequest review : (List<NotePullRequest>) reviews) {
            // Removing the entry lets each existing item be reused at most once. If two reviews
            // share a repository, the second one gets a new item.
            PullRequestItem item = (PullRequestItem) exists.remove(review.getRepository());
            if (item == null) {
                item = new PullRequestItem(review, markdownSettings);
            } else {
                item.setPullRequest(review);
            }

            result.add(item);

            List items = new ArrayList();
            for (NotePullRequestComment comment : (List<NotePullRequestComment>) review.getAssignees()) {
                PullRequestCommentView view = new PullRequestCommentView(comment, review, markdownSettings);
                items.add(view);
            }

            // The item's comment views are rebuilt each time from the review's getAssignees list
            // and replace any earlier views of that class.
            item.replaceOfType(items, PullRequestCommentView.class);
        }

        return result;
    }

    /**
     * createProvider matches this instance by identity, and addExtraNodes uses it as the bucket
     * key.
     */
    private final Branch nodeKey = new PullRequestsSection();
    private final com.miratra.core.gui.ChangeNotifier listeners = new com.miratra.core.gui.ChangeNotifier();
    private final com.miratra.core.gui.ChangeNotifier selectionListeners = new com.miratra.core.gui.ChangeNotifier();

    /**
     * Commits added by markVisible are kept across reloads, because allowUpdate never clears this
     * set.
     */
    private final Set manuallyShownIds = new HashSet();

    private final ReviewContext host;

    private RefGraphModel context;
    private RestrictedSet reviewState;
    private PullRequestIndex reviewSet;
    private Set visibleIds = new HashSet();
    private Map threadsByNode;
    private CommentLineMap commentMap;
    private com.miratra.sc.markdown.PluginContext markdownSettings = com.miratra.sc.markdown.PluginContext.DEFAULT;

    private boolean showResolved;

    public PullRequestReviewProvider(ReviewContext host) {
        this.host = host;
    }

    @Override
    public boolean allowUpdate(@NotNull RepositoryView view, @NotNull RevisionLookup2 lookup, @NotNull LocalRepository repo, boolean dummyRetrieveOnly) throws ProcessException {
        // When branches are inactive, the method returns before any stored state is replaced.
        if (!host.getBranches().isActive()) {
            return false;
        }

        LocalRepository2 repoImpl = repo.getValidRepository();
        ReviewDatabase database = new ReviewDatabase(repo);

        // In retrieve-only mode the state stays null, so nothing is loaded and null review data is
        // published, which makes isReady false.
        RestrictedSet reviewState = dummyRetrieveOnly ? null : database.getReviewState();
        MarkdownLinkResolver markdownSettings = null;
        PullRequestIndex reviewSet = null;
        Set visibleIds = new HashSet();
        Map threadsByNode = null;
        CommentLineMap commentMap = null;

        if (reviewState != null) {
            try {
                PersonInfo personIdent = repoImpl.getPersonIdent();
                Collection pushRefs = database.collectLocalReviews(null, null, null, Collections.emptySet(), null);
                ReviewUserList userList = ReviewUserList.load(database);
                if (userList == null) {
                    userList = ReviewUserList.empty();
                }

                markdownSettings = new MarkdownLinkResolver(userList);

                Set refNames = view.getRefNames();
                Set comments = new HashSet();
                // extractRootComments and extractChildComments remove the entries they claim from
                // pushRefs. collectReviewIds therefore parses only the entries that are neither
                // root nor child comments, so this order must be kept.
                comments.addAll(extractRootComments(pushRefs));

                // Child comments are looked up against the IDs of the root comments found above.
                comments.addAll(extractChildComments(pushRefs, comments));

                // The index is built from the claimed root and child note entries, together with
                // the current ref names.
                reviewSet = PullRequestIndex.create(comments, personIdent, refNames, repoImpl);

                Set ids = collectReviewIds(pushRefs);
                threadsByNode = buildThreadMap(ids, userList, personIdent, markdownSettings);
                commentMap = buildCommentMap(ids, userList, personIdent, markdownSettings);

                for (NotePullRequest review : (Collection<NotePullRequest>) reviewSet.getAll(true)) {
                    boolean isFirst = true;
                    // Heads are tried before reachable heads. The first one present in the
                    // repository becomes the commit used for visibility, and every present one
                    // gets a selectable node so onChange can find the review from the graph.
                    for (RevisionId id : (List<RevisionId>) CollectionSorter.concat(new List[]{review.getHeads(), review.getReachableHeads()})) {
                        if (repoImpl.hasCommit(id)) {
                            if (isFirst) {
                                // The first is used for visibility check
                                isFirst = false;
                                visibleIds.add(id);
                            }

                            lookup.lookup(id, false).setSelectable(new PullRequestGraphNode(review));
                        }
                    }
                }
            } catch (ProcessException e) {
                // On failure the state is set to null, so isReady turns false. Any values already
                // built before the exception are still published below.
                log.error(e.getMessage(), e);
                reviewState = null;
            }
        }

        // All fields are replaced together under the same lock that the getters use, so a reader
        // never sees a mix of old and new data.
        synchronized (this) {
            this.reviewState = reviewState;
            this.reviewSet = reviewSet;
            this.visibleIds = visibleIds;
            this.threadsByNode = threadsByNode;
            this.commentMap = commentMap;
            this.markdownSettings = markdownSettings;
        }

        // Listeners are notified after publishing. The return value reports whether review data
        // was loaded.
        synchronized (listeners) {
            listeners.fire(this);
            return reviewState != null;
        }
    }

    @Override
    public void onChange(@NotNull RepositoryView view, @NotNull LocationIndex locationIndex) {
        // Only remote refs carrying a PullRequestGraphNode, set during allowUpdate, are
        // considered. Nodes without an object ID are logged and skipped.
        for (RepositoryNode node : (Collection<RepositoryNode>) view.getRemoteRefs()) {
            Selectable selectable = node.getSelectable();
            if (!(selectable instanceof PullRequestGraphNode)) {
                continue;
            }

            RevisionId id = node.getObjectId();

            if (id == null) {
                log.debug("Node '" + node + "' has no ID.");
                continue;
            }

            NotePullRequest review = ((PullRequestGraphNode) selectable).getReview();

            if (!isVisible(review, id)) {
                continue;
            }

            // A merged review is registered only when showResolved is on. This test does not look
            // at reachable or integrated, unlike the filter in buildPullRequestItems.
            if (!review.isMerged() || showResolved) {
                locationIndex.registerWithAlias(PullRequestHandle.of(review), id, id, pullRequestsTab);
            }
        }
    }

    @Override
    @Nullable
    public NodeColumn createTracker(@NotNull RefMarker refMarker) {
        if (refMarker instanceof PullRequestItem) {
            PullRequestItem item = (PullRequestItem) refMarker;
            return PullRequestHandle.of(item.getPullRequest());
        }

        return null;
    }

    @Override
    @Nullable
    public RefCategory2 createProvider(@NotNull Branch key) {
        // The comparison is by identity, so only this provider's own nodeKey instance yields the
        // tab.
        if (key == nodeKey) {
            return pullRequestsTab;
        }
        return null;
    }

    @Override
    public void onModelCreated(@NotNull RefGraphModel model) {
        // Stored for setShowResolved, which calls refresh on it.
        this.context = model;
    }

    @Override
    @NotNull
    public List decorateRefs(@NotNull List list, @NotNull Set nodes, @NotNull LocalRepository repo) {
        if (!isReady()) {
            return Collections.emptyList();
        }

        synchronized (this) {
            // The index, markdown settings and showResolved flag are read under one lock, so they
            // come from the same load and setting.
            return buildPullRequestItems(reviewSet, nodes, markdownSettings, showResolved);
        }
    }

    @Override
    public void addExtraNodes(@NotNull List refs, @NotNull SortedMultiMap buckets) {
        if (!isReady()) {
            return;
        }

        for (RefMarker refMarker : (List<RefMarker>) refs) {
            if (!(refMarker instanceof PullRequestItem)) {
                continue;
            }

            // Every PullRequestItem is placed in the bucket for this provider's section, and other
            // ref markers are ignored.
            buckets.addForKey(nodeKey, refMarker);
        }
    }

    synchronized boolean isReady() {
        return host.getBranches().isActive() && reviewState != null;
    }

    synchronized Map getThreadsByNode() {
        return threadsByNode;
    }

    synchronized CommentLineMap getCommentMap() {
        return commentMap;
    }

    synchronized PullRequestIndex getReviewSet() {
        return reviewSet;
    }

    synchronized com.miratra.sc.markdown.PluginContext getMarkdownSettings() {
        return markdownSettings;
    }

    void addChangeListener(@NotNull com.miratra.core.gui.ChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    void addSelectionListener(@NotNull com.miratra.core.gui.ChangeListener listener) {
        synchronized (selectionListeners) {
            selectionListeners.add(listener);
        }
    }

    /**
     * True when the commit has at least one unpositioned comment, or appears as a revision key in
     * the comment map. Both maps are dereferenced without a null check, so this relies on a load
     * that built them.
     */
    synchronized boolean isAnnotated(RevisionId id) {
        List comments = (List) threadsByNode.get(id);
        if (comments != null && comments.size() > 0) {
            return true;
        }

        if (commentMap.getFiles().contains(id)) {
            return true;
        }
        return false;
    }

    synchronized void markVisible(@NotNull RevisionId commitId) {
        manuallyShownIds.add(commitId);
    }

    synchronized boolean isShowResolved() {
        return showResolved;
    }

    /**
     * Only the field write is done under the instance lock. The model refresh and the selection
     * listeners run after the lock is released. context is null until onModelCreated is called.
     */
    void setShowResolved(boolean showResolved) {
        synchronized (this) {
            this.showResolved = showResolved;
        }

        context.refresh();

        synchronized (selectionListeners) {
            selectionListeners.fire(this);
        }
    }

    @NotNull
    private Set collectReviewIds(@NotNull Collection pushRefs) {
        Set result = new HashSet();

        for (NoteEntry noteEntry : (Collection<NoteEntry>) pushRefs) {
            CommentInfo review = CommentInfo.parse(noteEntry);
            if (review != null) {
                result.add(review);
            }
        }

        return result;
    }

    /**
     * A commit counts as visible only if it is one of the review's heads or reachable heads, and
     * it is either the first present head recorded during load or was shown through markVisible.
     */
    private boolean isVisible(@NotNull NotePullRequest review, @NotNull RevisionId commitId) {
        if (!review.getHeads().contains(commitId) && !review.getReachableHeads().contains(commitId)) {
            return false;
        }

        if (visibleIds == null) {
            return false;
        }

        return visibleIds.contains(commitId) || manuallyShownIds.contains(commitId);
    }

    /**
     * Claims every entry that parses as NotePullRequestInfo, removing it from the given collection
     * so later passes do not see it.
     */
    private static Set extractRootComments(@NotNull Collection entries) {
        Set comments = new HashSet();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            NoteEntry entry = (NoteEntry) iter.next();

            NotePullRequestInfo reviewInfo = NotePullRequestInfo.from(entry);
            if (reviewInfo != null) {
                iter.remove();
                comments.add(entry);
            }
        }
        return comments;
    }

    /**
     * Child entries are accepted only through findIfAllowed against the note IDs of the root
     * comments. Claimed entries are removed from the input.
     */
    private static Set extractChildComments(@NotNull Collection entries, @NotNull Set comments) {
        Set commentIds = new HashSet();
        for (NoteEntry comment : (Set<NoteEntry>) comments) {
            commentIds.add(comment.getNoteId());
        }

        Set notes = new HashSet();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            NoteEntry entry = (NoteEntry) iter.next();

            PullRequestCommentData commentData = PullRequestCommentData.findIfAllowed(entry, commentIds);
            if (commentData != null) {
                iter.remove();
                notes.add(entry);
            }
        }
        return notes;
    }

    /**
     * Groups only the comments that have no line, keyed by the commit of their position.
     * checkNotNull throws if such a comment has no position. The involvement flag is passed to the
     * item twice.
     */
    private static Map buildThreadMap(@NotNull Collection<? extends CommentInfo> comments, @NotNull ReviewUserList users, PersonInfo personIdent, @NotNull MarkdownLinkResolver markdownSettings) {
        Map result = new HashMap();
        for (CommentInfo comment : comments) {
            if (comment.getLine() != null) {
                // Positioned comments are handled by buildCommentMap
                continue;
            }

            RevisionId hash = Preconditions.checkNotNull(comment.getPosition()).getCommit();

            List list = (List) result.get(hash);
            if (list == null) {
                list = new ArrayList();
                result.put(hash, list);
            }

            List reviewers = getReviewerNames(comment, users);
            boolean isUserInvolved = isSameLocation(comment, personIdent);
            boolean containsMention = containsReference(comment.getText(), personIdent, users);

            PositionedCommentItem item = new PositionedCommentItem(comment, reviewers, isUserInvolved, containsMention, isUserInvolved, markdownSettings);
            list.add(item);
        }
        return result;
    }

    /**
     * Builds the per-file list in three phases. First it creates an item for each comment that has
     * both a line and a position. Then it puts each top-level comment into its (ref, scope) list,
     * kept sorted. Finally it splices replies in directly after their parents, and any replies
     * that still cannot be placed are appended at the end.
     */
    private static CommentLineMap buildCommentMap(@NotNull Collection comments, @NotNull ReviewUserList users, PersonInfo personIdent, MarkdownLinkResolver markdownSettings) {
        CommentLineMap result = new CommentLineMap();
        List filteredComments = new ArrayList();

        for (CommentInfo comment : (Collection<CommentInfo>) comments) {
            if (comment.getLine() == null || comment.getPosition() == null) {
                continue;
            }

            filteredComments.add(comment);
        }

        if (filteredComments.isEmpty()) {
            return result;
        }

        // Create UI objects for all comments
        UserIndex commentsById = UserIndex.create();

        // The index is a multimap keyed by comment ID, so a duplicate ID yields a set with more
        // than one item.
        for (CommentInfo comment : (List<CommentInfo>) filteredComments) {
            List reviewers = getReviewerNames(comment, users);

            boolean isUserInvolved = isSameLocation(comment, personIdent);
            boolean containsMention = containsReference(comment.getText(), personIdent, users);

            PositionedCommentItem item = new PositionedCommentItem(comment, reviewers, isUserInvolved, containsMention, isUserInvolved, markdownSettings);
            commentsById.put(comment.getId(), item);
        }

        UserIndex replies = UserIndex.create();
        for (NoteId id : (Collection<NoteId>) commentsById.keys()) {
            Set set = commentsById.get(id);

            for (PositionedCommentItem comment : (Set<PositionedCommentItem>) set) {
                NoteId replyTo = comment.getInfo().getInReplyTo();

                if (replyTo == null) {
                    // Regular comments
                    List siblings = (List) Preconditions.checkNotNull(result.lookupComments(comment.getRef(), (FilePath) Preconditions.checkNotNull(comment.getScope()), true));

                    siblings.add(comment);
                    // Re-sorting after each insertion keeps every list ordered by CommentOrdering
                    // before any replies are spliced in.
                    Collections.sort(siblings, CommentOrdering.INSTANCE);
                } else {
                    // Reply to other comment
                    Set parent = commentsById.get(replyTo);
                    // A reply is linked only when exactly one item has the parent ID. A skipped
                    // reply is placed in no list at all.
                    if (parent.size() != 1) {
                        log.debug("No unique in-reply-to comment " + replyTo + " for " + comment.getInfo().getId() + " not found.");
                        continue;
                    }

                    PositionedCommentItem parentComment = (PositionedCommentItem) parent.iterator().next();
                    comment.setReplyTarget(parentComment);
                    // Replies are grouped by their parent item, which the splicing loop below
                    // consumes.
                    replies.put(parentComment, comment);
                }
            }
        }

        // Reconstruct tree of replies
        while (!replies.isEmpty()) {
            // Each pass inserts the sorted replies of every parent already present in its list
            // right after that parent. Nested replies therefore need later passes: if A is
            // top-level, B replies to A and C replies to B, and B is visited before it is placed,
            // then one pass gives A,B and the next gives A,B,C.
            boolean modified = false;

            Collection commentsWithReplies = new HashSet(replies.keys());

            for (PositionedCommentItem comment : (Collection<PositionedCommentItem>) commentsWithReplies) {
                List siblings = (List) Preconditions.checkNotNull(result.lookupComments(comment.getRef(), (FilePath) Preconditions.checkNotNull(comment.getScope()), true));

                int index = siblings.indexOf(comment);
                if (index < 0) {
                    continue;
                }

                List subReplies = CollectionSorter.sorted(replies.get(comment), CommentOrdering.INSTANCE);
                replies.remove(comment);
                siblings.addAll(index + 1, subReplies);
                modified = true;
            }

            // The loop stops once a pass places nothing, for example when every remaining parent
            // is itself a reply that was never placed.
            if (!modified) {
                break; // No reply could be attached in this pass
            }
        }

        // Replies whose parents could not be placed go to the end of their line
        if (!replies.isEmpty()) {
            log.debug("Some comments could not be attached to their parents -- attaching them to the end of the line now.");

            // Leftover parents are processed in sorted order. Each one's replies are appended to
            // the end of the reply's own ref and scope list, in the set's iteration order.
            List missing = CollectionSorter.sorted(replies.keys(), CommentOrdering.INSTANCE);
            for (Iterator iter = missing.iterator(); iter.hasNext();) {
                PositionedCommentItem comment = (PositionedCommentItem) iter.next();
                Set items = replies.get(comment);

                for (PositionedCommentItem item : (Set<PositionedCommentItem>) items) {
                    List siblings = (List) Preconditions.checkNotNull(result.lookupComments(item.getRef(), (FilePath) Preconditions.checkNotNull(item.getScope()), true));
                    siblings.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Both the author's name and email must match the local identity. containsReference, by
     * contrast, accepts a match on either field.
     */
    private static boolean isSameLocation(@NotNull CommentInfo comment, @Nullable PersonInfo personIdent) {
        if (personIdent == null) {
            return false;
        }

        String localName = personIdent.getName();
        String localMail = personIdent.getEmail();

        PersonInfo author = comment.getAuthor();
        return ObjectUtil.equal(author.getName(), localName) && ObjectUtil.equal(author.getEmail(), localMail);
    }

    /**
     * Collects the names of the users that findMentioned reports in the comment text, in the order
     * it returns them.
     */
    private static List getReviewerNames(@NotNull CommentInfo comment, @NotNull ReviewUserList users) {
        List result = new ArrayList();
        for (ReviewUser reviewer : (List<ReviewUser>) users.findMentioned(comment.getText())) {
            result.add(reviewer.getName());
        }
        return result;
    }
}
