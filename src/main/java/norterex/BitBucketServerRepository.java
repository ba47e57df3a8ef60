/*
 * Holds BitBucket Server pull request state for one remote and feeds it into the commit log.
 * applyRefresh rebuilds a commit-to-record index and attaches pull request refs to commits not yet
 * in the view. onChange registers those refs under a single category, and buildRows turns pulls
 * into rows and strips raw refs/pulls/ entries. updateItems builds per-commit comment lists and a
 * threaded comment tree outside the lock, then swaps them in under it and notifies listeners.
 * Reads of the cached maps and flags synchronize on this instance, and apply clears both caches.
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

public class BitBucketServerRepository extends AbstractPullRequestManager implements PullRequestFilter {

  /**
   * Every pull request ref shares this one category. onChange unregisters it before registering
   * again, so refs from an earlier pass do not pile up.
   */
  public static final RefCategory2 CATEGORY = RefCategory2.of("Pull Requests", "pull-requests://", true);
  public static final IconSet ICONS = new IconSet(DvcsIcons.getSmallStashaRefreshIcon(), DvcsIcons.getSmallStashaFailureIcon(), DvcsIcons.getSmallStashaWarningIcon());

  private final RepositoryContext4 remote;
  /**
   * Maps a commit id to a pull request record from the latest applyRefresh. It is replaced whole
   * under the lock and read by findPullRequestFor.
   */
  private final Map commentIndex = new HashMap();
  /**
   * Maps a commit id to its date-sorted comment list. Null until the first updateItems and again
   * after apply.
   */
  private Map cachedNodes;
  /**
   * Threaded comment index with the same lifecycle as cachedNodes.
   */
  private PullRequestCommentIndex cachedTree;
  private boolean hasPendingUpdate;
  private Set trackedItems;

  public BitBucketServerRepository(final RepositoryContext4 remote) {
    super(NullTextFilter.INSTANCE, BranchHistoryRenderer.class);

    if (remote == null) {
      throw new IllegalArgumentException("remote");
    }

    this.remote = remote;
  }

  /**
   * Linear scan for the pending pull request whose ref equals ref. Returns null when nothing is
   * pending or nothing matches, and unlike findPullRequestFor it takes no lock on the repository.
   */
  public static ReviewItem findPullRequest(final BitBucketServerRepository repository, final RefName ref) {
    if (repository == null) {
      throw new IllegalArgumentException("repository");
    }
    if (ref == null) {
      throw new IllegalArgumentException("ref");
    }

    final Set pullRequests = repository.getPendingPulls();
    if (pullRequests == null) {
      return null;
    }

    for (final ReviewItem node : (Set<ReviewItem>) pullRequests) {
      final RefName current = PullRequestRecord.toRef(node.getReviewRequest());
      final boolean condition = current.equals(ref);
      if (condition) {
        return node;
      }
    }

    return null;
  }

  @Override
  public String getName() {
    return "BitBucket Server";
  }

  @Override
  public IconSet getStatus() {
    return ICONS;
  }

  @Override
  protected StashConfig resolveState(final BranchContext context) {
    if (context == null) {
      throw new IllegalArgumentException("branch");
    }
    return BitBucketRequest.findConfig(context, remote);
  }

  @Override
  public void onChange(final RepositoryView repository, final LocationIndex index) {
    if (repository == null) {
      throw new IllegalArgumentException("repository");
    }
    if (index == null) {
      throw new IllegalArgumentException("index");
    }

    index.unregister(CATEGORY);
    for (final RepositoryNode node : (List<RepositoryNode>) repository.getPendingRevisions()) {
      final Selectable node2 = node.getSelectable();
      if (node2 instanceof PullRequestRef) {
        final PullRequestRef cc = (PullRequestRef) node2;
        if (cc.getFilter() != this) {
          continue;
        }
        final RefName ref = cc.getRef();
        final RevisionId commitId = cc.getRepo();
        // The commit id is passed both as the target and as the alias.
        index.registerWithAlias(LocalRef.of(ref), commitId, commitId, CATEGORY);
      }
    }
  }

  @Override
  public void applyRefresh(final RepositoryView repository, final RevisionLookup2 index, final LocalRepository repo) throws ProcessException {
    if (repository == null) {
      throw new IllegalArgumentException("repository");
    }
    if (index == null) {
      throw new IllegalArgumentException("index");
    }
    if (repo == null) {
      throw new IllegalArgumentException("runner");
    }

    synchronized (this) {
      commentIndex.clear();
      commentIndex.putAll(collectPullsById(repo));
    }

    for (final RequestRecord pullRequest : (Collection<RequestRecord>) collectPulls(repo).values()) {
      final RevisionId objectId = pullRequest.getOrigin();
      // Commits already in the view are skipped. The rest get a PullRequestRef with this
      // repository as filter, which findRemotes and onChange later test for.
      if (repository.findRevision(objectId) == null) {
        index.lookup(objectId, true).setSelectable(new PullRequestRef(pullRequest.getStatus(), pullRequest.getOrigin(), this));
      }
    }
  }

  @Override
  protected List buildRows(final List entries, final Map lookup, final LocalRepository repo) throws ProcessException {
    if (entries == null) {
      throw new IllegalArgumentException("refs");
    }
    if (lookup == null) {
      throw new IllegalArgumentException("refs2");
    }
    if (repo == null) {
      throw new IllegalArgumentException("result");
    }
    if (!hasHost()) {
      return Collections.emptyList();
    }

    final LocalRepository2 repository = repo.getValidRepository();
    final List refIds = new ArrayList();
    final Set handledNodeIds = new HashSet();

    for (final RequestRecord entry : (Collection<RequestRecord>) collectPulls(repo).values()) {
      final RevisionId id = entry.getOrigin();
      final PullRequestNode node = new PullRequestNode(entry, repository.getCommit(id));
      final RefMarker node2 = (RefMarker) lookup.get(node.getLabel());
      // An existing marker for the label is used only once. A pull request without a marker, or a
      // later one with an already used marker, gets the new node instead.
      if (node2 == null || !handledNodeIds.add(node2)) {
        refIds.add(node);
      }
      else {
        refIds.add(node2);
      }
    }

    // the raw pull request refs are removed from the plain ref list
    for (final Iterator it = entries.iterator(); it.hasNext();) {
      final RefTarget object = (RefTarget) it.next();
      // Removal changes the caller's entries list in place.
      if (object.getRef().getFullName().startsWith("refs/pulls/")) {
        it.remove();
      }
    }

    return refIds;
  }

  @Override
  public boolean isVisible(final BranchContext context, final RepositoryContext4 parent) {
    if (context == null) {
      throw new IllegalArgumentException("branch");
    }
    if (parent == null) {
      throw new IllegalArgumentException("parent");
    }
    return BitBucketRequest.isConfigured(context, parent);
  }

  @Override
  public boolean matches(final RemoteIdentity entry) {
    if (entry == null) {
      throw new IllegalArgumentException("entry");
    }
    return entry instanceof RepositoryId3;
  }

  @Override
  public boolean accepts(final RepositoryConfig2 entry) {
    if (entry == null) {
      throw new IllegalArgumentException("entry");
    }
    // No configuration entry is ever accepted.
    return false;
  }

  @Override
  public synchronized boolean isEnabled() {
    return super.isEnabled() || cachedNodes != null || cachedTree != null;
  }

  @Override
  public synchronized void apply() {
    super.apply();
    cachedNodes = null;
    cachedTree = null;
  }

  @Override
  public CommentFetcher createTask(final BranchContext context, final boolean enabled, final Set entry, final RepositoryOpener now, final PullRequestSync pull, final RepositoryContext4 local, final ActionContext actionContext) {
    return new PullRequestRefresh(context, this, enabled, entry, now, pull, local, actionContext);
  }

  @Override
  protected synchronized Map getEntryMap() {
    return cachedNodes;
  }

  @Override
  protected synchronized PullRequestCommentIndex createContent() {
    return cachedTree;
  }

  @Override
  protected List buildSetRows(final Set value, final com.miratra.sc.markdown.PluginContext env) {
    if (env == null) {
      throw new IllegalArgumentException("env");
    }
    final List copy = new ArrayList(value);
    Collections.sort(copy, new ReverseNodeComparator2(this));
    final List items = new ArrayList();
    for (final ReviewItem node : (List<ReviewItem>) copy) {
      items.add(new BranchHistoryRenderer(node, env));
    }
    return items;
  }

  /**
   * The first match in the set's iteration order is returned, so when several pull requests match,
   * this code does not fix which one wins.
   */
  synchronized ReviewItem findPullRequestFor(final RevisionId commitId) {
    final Set pullRequests = getPendingPulls();
    if (pullRequests == null) {
      return null;
    }

    final RequestRecord pullrequest = (RequestRecord) commentIndex.get(commitId);
    for (final ReviewItem node : (Set<ReviewItem>) pullRequests) {
      // A locally merged pull request is matched by number against the record's getCreatedAt value,
      // any other by its source commit on the server.
      if (pullrequest == null ? node.getReviewRequest().getSourceAnchor().getCommit().matchesRepository(commitId)
          : node.getReviewRequest().getNumber() == pullrequest.getCreatedAt()) {
        return node;
      }
    }
    return null;
  }

  /**
   * Both structures are built before the lock is taken, and the four fields are then replaced
   * together so readers see one consistent snapshot. The items are copied into a new set, and
   * notifyChanged runs after the lock is released.
   */
  void updateItems(final Collection items, final Map commentMap, final boolean hasPendingUpdates) {
    if (items == null) {
      throw new IllegalArgumentException("items");
    }

    final com.miratra.sc.markdown.PluginContext env = getMarkdownRenderer();
    final Map newNodes = buildNodeMap(items, commentMap, env);
    final PullRequestCommentIndex newTree = buildTree(items, commentMap, env);
    synchronized (this) {
      trackedItems = new HashSet(items);
      cachedNodes = newNodes;
      cachedTree = newTree;
      hasPendingUpdate = hasPendingUpdates;
    }

    notifyChanged();
  }

  synchronized boolean isUpdatePending() {
    return hasPendingUpdate;
  }

  synchronized Set getTrackedItems() {
    return trackedItems;
  }

  /**
   * Groups SimpleEntry items by branch ref and ignores other entry types. Every SimpleEntry needs
   * content for its repository in sources or checkNotNull throws, and each list is sorted again
   * after every insert, so it ends in date order.
   */
  private static Map buildNodeMap(final Collection items, final Map sources, final com.miratra.sc.markdown.PluginContext context) {
    if (items == null) {
      throw new IllegalArgumentException("items");
    }
    if (context == null) {
      throw new IllegalArgumentException("context");
    }

    final Map result = new HashMap();
    for (final NestedEntry entry : (Collection<NestedEntry>) items) {
      if (entry instanceof SimpleEntry) {
        final RevisionId id = entry.getBranchRef();
        List commentList = (List) result.get(id);
        if (commentList == null) {
          commentList = new ArrayList();
          result.put(id, commentList);
        }

        final String content = (String) Preconditions.checkNotNull(sources.get(entry.getRepository()));
        commentList.add(new CommentItem(entry, content, context));
        Collections.sort(commentList, CommentDateComparator.INSTANCE);
      }
    }

    return result;
  }

  /**
   * Works in two passes. The first wraps every RepositoryRevision, adds top-level ones to the
   * index by commit and model, and holds back replies; the second attaches those replies. A reply
   * whose parent is not a RepositoryRevision among items makes checkNotNull throw.
   */
  private static PullRequestCommentIndex buildTree(final Collection items, final Map sources, final com.miratra.sc.markdown.PluginContext context) {
    if (items == null) {
      throw new IllegalArgumentException("items");
    }
    if (context == null) {
      throw new IllegalArgumentException("context");
    }

    final PullRequestCommentIndex result = new PullRequestCommentIndex();
    final Map comments = new HashMap();
    final List replies = new ArrayList();
    for (final NestedEntry item : (Collection<NestedEntry>) items) {
      if (!(item instanceof RepositoryRevision)) {
        continue;
      }

      final RepositoryRevision prRecord = (RepositoryRevision) item;
      final RevisionId commitId = prRecord.getBranchRef();
      final String content = (String) Preconditions.checkNotNull(sources.get(item.getRepository()));
      // Turns the one-based index into a zero-based one and clamps it at zero, so 3 becomes 2
      // while 0 and negative values become 0.
      final PullRequestComment comment = new PullRequestComment(prRecord, Math.max(0, prRecord.getIndex() - 1), content, context);
      comments.put(item, comment);
      if (item.getParent() == null) {
        result.addComment(commitId, prRecord.getModel(), comment);
      }
      else {
        replies.add((RepositoryRevision) item);
      }
    }

    // replies are attached to their parent comments in sort-key order
    final List sortedReplies = CollectionSorter.sorted(replies, new CommentIdComparator());
    for (final RepositoryRevision prRecord : (List<RepositoryRevision>) sortedReplies) {
      final NestedEntry parent = Preconditions.checkNotNull(prRecord.getParent());
      final PullRequestComment comment = (PullRequestComment) Preconditions.checkNotNull(comments.get(prRecord));
      final PullRequestComment parentComment = (PullRequestComment) Preconditions.checkNotNull(comments.get(parent));
      parentComment.addReply(comment);
    }

    return result;
  }
}
