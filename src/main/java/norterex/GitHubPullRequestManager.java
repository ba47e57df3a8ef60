/*
 * Supplies pull request rows, refs and comment data for repositories whose remotes have a host
 * containing "github". load builds the comment data outside the lock: buildCommentMap groups
 * commit and review comments by commit, and buildCommentsFeature places numbered comments on file
 * lines, diffing commits against their first parent where needed. Both results and the id set are
 * then published together under the object lock, and listeners are notified. apply drops the
 * cached results. applyRefresh and onChange attach PullRequestRef selectables to revisions and
 * register them as aliases in a LocationIndex.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.sc.markdown.PluginContext;

public class GitHubPullRequestManager extends AbstractPullRequestManager
  implements PullRequestFilter
{
  /**
   * Icons that getStatus returns for every instance.
   */
  public static final IconSet DEFAULT_SETTINGS = new IconSet(DvcsIcons.getSmallGithubRefreshIcon(), DvcsIcons.getSmallGithubFailureIcon(), DvcsIcons.getSmallGithubWarningIcon());
  private final RepositoryContext4 hostConfig;
  /**
   * Comments grouped by commit id. Set by load and cleared by apply; null until the first load.
   */
  private Map cache;
  /**
   * Line-placed comments from the last load; also cleared by apply.
   */
  private PullRequestCommentIndex cacheState;
  /**
   * Flag passed to load and read back through isLoaded.
   */
  private boolean loaded;
  private final PluginContext markdown = PluginContext.DEFAULT;
  /**
   * Copy of the entries collection given to the last load.
   */
  private Set commentIds;

  /**
   * Returns null both when no pulls are pending and when no number matches. This is a linear scan.
   */
  public static GitHubPullRequestEntry findById(GitHubPullRequestManager service, long id)
  {
    if (service == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    Set set = service.getPendingPulls();
    if (set == null) {
      return null;
    }
    for (GitHubPullRequestEntry e : (Set<GitHubPullRequestEntry>) set) {
      // The id is compared with the pull request number, not with the info id that buildSetRows
      // sorts by.
      if (e.getPullRequestInfo().getPullRequestNumber() == id) {
        return e;
      }
    }
    return null;
  }

  /**
   * Same scan as findById, but it matches the ref built from each entry's info against refName
   * with equals.
   */
  public static GitHubPullRequestEntry findByRef(GitHubPullRequestManager service, RefName refName) {
    if (service == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (refName == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    Set set = service.getPendingPulls();
    if (set == null) {
      return null;
    }
    for (GitHubPullRequestEntry entry : (Set<GitHubPullRequestEntry>) set) {
      if (PullRequestRecord.toRef(entry.getPullRequestInfo()).equals(refName)) {
        return entry;
      }
    }
    return null;
  }

  public static boolean hasGithubRemote(RepositoryConfig2 repo) {
    if (repo == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    for (RemoteEntry3 remote : (List<RemoteEntry3>) repo.getRemotes()) {
      String host = remote.getUrl().getHost();
      // Null hosts are skipped. The lower-cased host only has to contain "github" anywhere, so
      // git.GitHub.example matches; toLowerCase uses the default locale.
      if ((host != null) && (host.toLowerCase().contains("github")))
        return true;
    }
    return false;
  }

  public GitHubPullRequestManager(RepositoryContext4 repo) {
    super(CommitLinkResolver.INSTANCE, PullRequestTitleRenderer.class);
    if (repo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    this.hostConfig = repo;
  }

  @Override
  public String getName() {
    return "GitHub";
  }

  @Override
  public IconSet getStatus()
  {
    return DEFAULT_SETTINGS;
  }

  @Override
  protected GitHubConfigList resolveState(BranchContext context) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    return GitHubAction.loadConfigs(context, this.hostConfig);
  }

  @Override
  public void applyRefresh(RepositoryView view, RevisionLookup2 lookup, LocalRepository type) throws ProcessException {
    if (view == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (lookup == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); if (type == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    // Only targets whose commit the view does not already know are looked up, with the second
    // argument true. Each one gets a PullRequestRef tied to this manager as its selectable.
    for (RefTarget t : (List<RefTarget>) GitHubPullRequestEntry.getPulls(type)) {
      RevisionId commitId = t.getCommitId();
      if (view.findRevision(commitId) == null)
        lookup.lookup(commitId, true).setSelectable(new PullRequestRef(t.getRef(), t.getCommitId(), this));
    }
  }

  @Override
  public void onChange(RepositoryView view, LocationIndex index) {
    if (view == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (index == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    // Earlier pull request registrations are removed first, so repeated calls do not pile up
    // aliases.
    index.unregister(pullRequestsType);
    for (RepositoryNode r : (List<RepositoryNode>) view.getPendingRevisions()) {
      Selectable selectable = r.getSelectable();
      if ((selectable instanceof PullRequestRef)) {
        // Identity check: refs created by other managers are left alone.
        PullRequestRef ref = (PullRequestRef)selectable; if (ref.getFilter() == this)
        {
          RefName name = ref.getRef();
          RevisionId commitId = ref.getRepo();
          NodeColumn localRef = LocalRef.of(name);
          // The commit id goes in both alias positions.
          index.registerWithAlias(localRef, commitId, commitId, pullRequestsType);
        }
      }
    }
  }

  @Override
  protected List buildRows(List refList, Map entries, LocalRepository localRepository) throws ProcessException
  {
    if (refList == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (entries == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); if (localRepository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    // Without a host, no rows are built and refList is left untouched.
    if (!hasHost()) {
      return Collections.emptyList();
    }
    LocalRepository2 repository = localRepository.getValidRepository();
    List list = new ArrayList();
    Set set = new HashSet();
    // Builds one PullRequestNode per collected pull request, with the commit that its origin
    // resolves to.
    for (RequestRecord requestRecord : (Collection<RequestRecord>) collectPulls(localRepository).values()) {
      RevisionId origin = requestRecord.getOrigin();
      CommitSummary commit = repository.getCommit(origin);
      PullRequestNode pullRequestNode = new PullRequestNode(requestRecord, commit);
      RefMarker existing = (RefMarker)entries.get(pullRequestNode.getLabel());
      // An existing marker with the same label is reused only the first time. A later pull request
      // with that label gets its new node, and a debug line records the clash. For labels A, A the
      // list holds the existing marker and then the new node.
      if ((existing != null) && (set.add(existing))) {
        list.add(existing);
      } else {
        if (existing != null) {
          log.debug("Duplicate entry: " + pullRequestNode + "; " + existing);
        }
        list.add(pullRequestNode);
      }
    }
    // Removes, in place from the caller's list, each ref whose full name starts with refs/pulls/.
    Iterator iterator = refList.iterator();
    while (iterator.hasNext()) {
      RefName refName = ((RefTarget)iterator.next()).getRef();
      if (refName.getFullName().startsWith("refs/pulls/")) iterator.remove();
    }
    return list;
  }

  @Override
  public boolean isVisible(BranchContext context, RepositoryContext4 repo) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (repo == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    return GitHubAction.isConfigured(context, repo);
  }

  @Override
  public boolean matches(RemoteIdentity remote) {
    if (remote == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    return remote instanceof GitHubRepositoryId;
  }

  @Override
  public boolean accepts(RepositoryConfig2 repository) {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    return hasGithubRemote(repository);
  }

  @Override
  public synchronized boolean isEnabled()
  {
    // Stays enabled while either cached result exists, even when the parent reports disabled.
    return (super.isEnabled()) || (this.cache != null) || (this.cacheState != null);
  }

  @Override
  public synchronized void apply()
  {
    // The parent apply runs first; both caches are then dropped until the next load.
    super.apply();

    this.cache = null;
    this.cacheState = null;
  }

  @Override
  public CommentFetcher createTask(BranchContext context, boolean fetch, Set mapper, RepositoryOpener file, PullRequestSync opener, RepositoryContext4 repoContext, ActionContext handler)
  {
    // Hands the arguments, plus this manager, to a new GitHubRepositoryRefresher.
    return new GitHubRepositoryRefresher(context, this, fetch, mapper, file, opener, repoContext, handler);
  }

  @Override
  protected synchronized Map getEntryMap() {
    // Null until load has run, and again after apply.
    return this.cache;
  }

  @Override
  protected PullRequestCommentIndex createContent() {
    // Null until load has run, and again after apply.
    return this.cacheState;
  }

  @Override
  protected final List buildSetRows(Set set, PluginContext context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    // Sorts a copy, so the given set is untouched. Each entry then becomes one
    // PullRequestTitleRenderer row in that order.
    List sorted = new ArrayList(set);
    Collections.sort(sorted, new DescendingIdComparator(this));
    List rows = new ArrayList();
    for (GitHubPullRequestEntry entry : (List<GitHubPullRequestEntry>) sorted) {
      rows.add(new PullRequestTitleRenderer(entry, context));
    }
    return rows;
  }

  void load(RepositoryFileMapper file, Collection entries, Map names, boolean opener, RepositoryOpener handler) throws ProcessException
  {
    if (file == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (entries == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" })); if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    PluginContext currentMarkdown;
    Map map;
    // markdown is read under the lock so that the builds below can run without holding it.
    synchronized (this) {
      currentMarkdown = this.markdown;
    }

    // Both structures are built outside the lock. A ProcessException from buildCommentsFeature
    // leaves all earlier state in place.
    map = buildCommentMap(entries, names, currentMarkdown);
    PullRequestCommentIndex commentIndex = buildCommentsFeature(entries, names, file, handler, currentMarkdown);
    // All four fields change in one block, so a reader holding the lock sees either the old set of
    // values or the new one.
    synchronized (this) {
      this.commentIds = new HashSet(entries);
      this.cache = map;
      this.cacheState = commentIndex;
      this.loaded = opener;
    }

    // Listeners are notified after the lock has been released.
    notifyChanged();
  }

  synchronized boolean isLoaded() {
    return this.loaded;
  }

  synchronized Set getCommentIds() {
    // Returns the stored set itself, not a copy.
    return this.commentIds;
  }

  private static Map buildCommentMap(Collection comments, Map names, PluginContext markdown) {
    if (comments == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (markdown == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    Map map = new HashMap();
    for (TimedEntry entry : (Collection<TimedEntry>) comments)
    {
      // Only TimedCommitEntry and ReviewEntry instances are kept; other types are skipped here.
      if (((entry instanceof TimedCommitEntry)) || ((entry instanceof ReviewEntry)))
      {
        RevisionId commitId = entry.getBranchRef();
        List list = (List)map.get(commitId);
        if (list == null) {
          list = new ArrayList();
          map.put(commitId, list);
        }
        // The name is looked up in names by the entry's repository. The list is re-sorted with
        // CommentDateComparator after each add, so it is in comparator order when returned.
        list.add(new CommentItem(entry, (String)Preconditions.checkNotNull(names.get(entry.getRepository())), markdown));
        Collections.sort(list, CommentDateComparator.INSTANCE);
      }
    }
    return map;
  }

  private static PullRequestCommentIndex buildCommentsFeature(Collection comments, Map names, RepositoryFileMapper repo, RepositoryOpener file, PluginContext markdown)
    throws ProcessException
  {
    if (comments == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (repo == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" })); if (file == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" })); if (markdown == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    PullRequestCommentIndex result = new PullRequestCommentIndex();
    CommentIndex pending = new CommentIndex();
    for (TimedEntry entry : (Collection<TimedEntry>) comments) {
      // Only NumberedEntry items are handled. Merged ones are placed at once; the rest are held in
      // pending so they can be matched against the diff.
      if ((entry instanceof NumberedEntry))
      {
        NumberedEntry info = (NumberedEntry)entry;
        RevisionId commitId = info.getBranchRef();
        if (info.isMerged()) {
          int j = info.getNumber();
          // Number 5 gives position 4; a number of 0 or below gives 0.
          int i = j > 0 ? j - 1 : 0;
          result.addComment(commitId, info.getModel(), new PullRequestComment(info, i, (String)Preconditions.checkNotNull(names.get(entry.getRepository())), markdown));
        }
        else {
          pending.put(commitId, info.getModel(), info);
        }
      }
    }
    // The repository is opened once for all pending commits and closed in finally, including when
    // an IOException is wrapped.
    LocalRepository type = file.open(repo);
    try {
      LocalRepository2 repository = type.getValidRepository();
      DiffCommand diffCommand = type.createDiffCommand();

      for (RevisionId commitId : (Set<RevisionId>) pending.getAllCommits())
      {
        CommitSummary commit;
        try {
          // lets the compiler accept the catch below
          if (false) {
            throw (ProcessException) null;
          }
          commit = repository.getCommit(commitId);
        }
        catch (ProcessException e)
        {
          // If a commit can't be read, its pending comments are skipped with a debug log and are
          // never added to result.
          log.debug("Commit comments for " + commitId + " could not be processed: " + e.getMessage());
          continue;
        }

        List parents = commit.getParents();
        // A commit without parents is diffed against null.
        RevisionId parentId = parents.size() > 0 ? (RevisionId)parents.get(0) : null;
        byte[] diff = diffCommand.diffBytes(commitId, parentId);
        // While the patch is parsed, the collector drains matched comments from pending and adds
        // them to result at their source line.
        PatchParser parser = new PatchParser(new CommentCollector2(pending, commitId, result, names, markdown));
        parser.parse(new ByteArrayInputStream(diff));

        // Whatever the diff did not drain is added at position 0. Once the diff parses, every
        // pending comment of that commit ends up in result exactly once.
        for (FilePath path : (Set<FilePath>) pending.getRefsFor(commitId)) {
          for (NumberedEntry h : (Set<NumberedEntry>) pending.getIdsFor(commitId, path)) {
            result.addComment(commitId, path, new PullRequestComment(h, 0, (String)Preconditions.checkNotNull(names.get(h.getRepository())), markdown));
          }
        }
      }
    }
    catch (IOException e) {
      // An IOException from any diff or parse aborts the whole build.
      throw new ProcessException(e);
    } finally {
      type.close();
    }

    return result;
  }
}
