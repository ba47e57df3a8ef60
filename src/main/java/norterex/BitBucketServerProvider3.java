/*
 * Connects BitBucket Server pull requests to the commit log UI by answering per-node queries
 * through lookups in the shared repository. Commit nodes get an add-comment action, pull request
 * ref nodes get merge, reject and retract actions, and the pull request and branch menu hooks fill
 * context menus for review items. describe builds a web URL for a commit from a configured remote,
 * or a path for a comment. Change listeners are registered on the repository in wrappers that pass
 * this provider on to callbacks. Most queries return null, false or an empty list while the
 * provider is not active.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BitBucketServerProvider3 extends CommentHandler {

  /**
   * Shared pull request state that every lookup in this class goes through. findRemotes acts only
   * on refs whose filter is this same instance.
   */
  final BitBucketServerRepository repository;
  /**
   * Supplies the current branch context through its repository view, and the UI actions are built
   * against that branch.
   */
  private final CommitLogCache commitLogCache;

  final RepositoryContext4 remoteInfo;
  final AppliedContext context14;
  /**
   * Read only when merge actions are built.
   */
  private final RepositoryState4 settings;

  public BitBucketServerProvider3(final BitBucketServerRepository repository, final CommitLogCache commitLogCache,
                                  final RepositoryContext4 remoteInfo, final AppliedContext context14,
                                  final CommitMessagePanelServices commitSettings, final RepositoryState4 settings) {
    // The superclass receives these arguments before the checks below run.
    super("BitBucket Server", repository, commitLogCache, remoteInfo, context14);

    if (repository == null) {
      throw new IllegalArgumentException("repository");
    }
    if (commitLogCache == null) {
      throw new IllegalArgumentException("session");
    }
    if (remoteInfo == null) {
      throw new IllegalArgumentException("remoteInfo");
    }
    if (context14 == null) {
      throw new IllegalArgumentException("context");
    }
    if (commitSettings == null) {
      throw new IllegalArgumentException("commitSettings");
    }
    if (settings == null) {
      throw new IllegalArgumentException("state");
    }

    this.repository = repository;
    this.commitLogCache = commitLogCache;
    this.remoteInfo = remoteInfo;
    this.context14 = context14;
    this.settings = settings;
  }

  @Override
  protected PullRequestAction createAction(final CommentListener listener, final RepositoryContext4 repoContext, final AppliedContext appliedContext) {
    if (listener == null) {
      throw new IllegalArgumentException("listener");
    }
    if (repoContext == null) {
      throw new IllegalArgumentException("repoContext");
    }
    if (appliedContext == null) {
      throw new IllegalArgumentException("appliedContext");
    }

    final BitBucketServerPullRequestAction result = new BitBucketServerPullRequestAction(listener, repoContext, appliedContext);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "smartgit/BitBucketServerProvider3", "createAction"));
    }
    return result;
  }

  /**
   * Adds a fetch item only for a resolved node and a retract dialog only for an unresolved one,
   * with a separator between them in either case. The dialog gets a new factory from
   * getOperationFactory rather than the operationFactory argument.
   */
  protected void addOpenActions(final ReviewItem node, final BranchContext context, final com.miratra.core.gui.ActionSink factory, final ActionGroupMenu operationFactory) {
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    if (context == null) {
      throw new IllegalArgumentException("branch");
    }
    if (factory == null) {
      throw new IllegalArgumentException("menuFactory");
    }
    if (operationFactory == null) {
      throw new IllegalArgumentException("nodeFactory");
    }

    if (node.isResolved()) {
      factory.add(new FetchPullRequestAction(node, context, this.context14, getMode()));
    }
    factory.addSeparator();
    if (!node.isResolved()) {
      factory.add(new RetractPullRequestDialog(node, context, this.context14, getMode(), remoteInfo, this.getOperationFactory()));
    }
  }

  /**
   * Adds merge, a separator and reject only for resolved nodes, so an unresolved node adds nothing
   * to the menu.
   */
  protected void addClosedActions(final ReviewItem node, final BranchContext context, final com.miratra.core.gui.ActionSink factory, final ActionGroupMenu operationFactory) {
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    if (context == null) {
      throw new IllegalArgumentException("branch");
    }
    if (factory == null) {
      throw new IllegalArgumentException("menuFactory");
    }
    if (operationFactory == null) {
      throw new IllegalArgumentException("nodeFactory");
    }

    if (node.isResolved()) {
      factory.add(new MergePullRequestItem(node, context, this.context14, getMode(), remoteInfo, this.settings));
      factory.addSeparator();
      factory.add(new RejectPullRequestDialog(node, context, this.context14, getMode(), remoteInfo, this.getOperationFactory()));
    }
  }

  @Override
  public List findRemotes(final RepositoryNode repositoryNode) {
    if (repositoryNode == null) {
      throw new IllegalArgumentException("entry");
    }
    if (!isActive()) {
      return null;
    }
    final List result = new ArrayList();
    final Selectable node = repositoryNode.getSelectable();

    if (node instanceof PullRequestRef) {
      // Reference comparison: only refs that applyRefresh created with this repository as filter
      // qualify.
      if (((PullRequestRef) node).getFilter() == repository) {
        final RefName ref = ((PullRequestRef) node).getRef();

        final ReviewItem pullRequest = BitBucketServerRepository.findPullRequest(repository, ref);
        if (pullRequest == null) {
          return result;
        }

        final BranchContext branch = commitLogCache.getRepositoryView().getRepository();
        result.add(new MergePullRequestItem(pullRequest, branch, context14, getMode(), remoteInfo, settings));
        result.add(new RejectPullRequestDialog(pullRequest, branch, context14, getMode(), remoteInfo, this.getOperationFactory()));
        result.add(new RetractPullRequestDialog(pullRequest, branch, context14, getMode(), remoteInfo, this.getOperationFactory()));
      }
    }
    return result;
  }

  @Override
  public List queryComments(final RepositoryNode repositoryNode) {
    if (repositoryNode == null) {
      throw new IllegalArgumentException("entry");
    }
    final BranchContext branch = commitLogCache.getRepositoryView().getRepository();
    final RemoteList remotes = getEditor();
    final RevisionId commitId = repositoryNode.getObjectId();

    if (remotes == null || commitId == null) {
      return Collections.emptyList();
    }
    final ReviewItem pullRequest = repository.findPullRequestFor(commitId);
    if (pullRequest == null) {
      return Collections.emptyList();
    }

    // When executed, the action calls isRefAllowed with this commit and branch, so the same
    // lookups are repeated at that point before the editor opens.
    final List result = Collections.singletonList(new AddCommentAction(this, Messages.get("Add BitBucket Server Comment"), commitId, branch));
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "smartgit/BitBucketServerProvider3", "queryComments"));
    }
    return result;
  }

  @Override
  public void populate(final com.miratra.core.gui.ChangeListener callback) {
    if (callback == null) {
      throw new IllegalArgumentException("callback");
    }
    repository.addListener(new ForwardingCallback(this, callback));
  }

  @Override
  public void addListener(final com.miratra.core.gui.ChangeListener callback) {
    if (callback == null) {
      throw new IllegalArgumentException("callback");
    }
    repository.addListener(new PullRequestManagerListener(this, callback));
  }

  @Override
  public boolean isSelected(final String s) {
    if (s == null) {
      throw new IllegalArgumentException("raw");
    }
    return false;
  }

  @Override
  public synchronized String describe(final RevisionId commitId) {
    if (commitId == null) {
      throw new IllegalArgumentException("commitId");
    }
    if (!isActive()) {
      return null;
    }

    // only the first configured remote is used to build the commit URL
    final Iterator iterator = ((StashConfig) repository.getCurrentState()).getItems().iterator();
    if (iterator.hasNext()) {
      final RemoteEntry2 e = (RemoteEntry2) iterator.next();
      final StashSettings data = (StashSettings) e.getData();
      final RepositoryId3 remote = (RepositoryId3) e.getRemote();
      final FilePath base = FilePath.of("projects");
      final FilePath projectPath = FilePath.child(base, remote.getPath());
      final FilePath url = FilePath.child(projectPath, "commits/" + commitId.getSha());
      return RemoteUrl.appendSegment(data.getRootUrl(), url).toString();
    }

    return null;
  }

  @Override
  public String describe(final Comment selectedEntry) {
    if (selectedEntry == null) {
      throw new IllegalArgumentException("entry");
    }
    if (!isActive()) {
      return null;
    }

    if (!(selectedEntry instanceof CommentItem)) {
      return null;
    }

    final CommentItem cc = (CommentItem) selectedEntry;
    final RemoteIdentity entry = cc.getEntry();
    if (!(entry instanceof RepositoryId3)) {
      return null;
    }

    final RepositoryId3 identity = (RepositoryId3) entry;
    // The owner is cast to NestedEntry without a type check.
    return FilePath.child(identity.getPath(), String.valueOf(((NestedEntry) cc.getOwner()).getStart())).toPathString();
  }

  @Override
  public boolean isRefVisible(final RevisionId commitId) {
    if (commitId == null) {
      throw new IllegalArgumentException("objectId");
    }
    if (!isActive()) {
      return false;
    }
    final ReviewItem pullRequest = repository.findPullRequestFor(commitId);
    return pullRequest != null;
  }

  @Override
  public boolean isRefAllowed(final RevisionId commitId, final BranchContext branch) {
    if (commitId == null) {
      throw new IllegalArgumentException("objectId");
    }
    if (branch == null) {
      throw new IllegalArgumentException("branch");
    }
    final RemoteList remotes = getEditor();
    if (remotes == null) {
      return false;
    }
    final ReviewItem pullRequest = repository.findPullRequestFor(commitId);
    if (pullRequest == null) {
      return false;
    }

    final ActionContext actionContext = context14.getActionContext();
    // The editor is offered every remote collected from the editor list, copied into a new list.
    // The task passed to open gets the same editor, branch, commit and action context.
    final CommentEditor editor = CommentEditor.createAddComment(
      new ArrayList(
        StashConfig.collectRemotes(remotes)
      ), "BitBucket Server", remoteInfo.getViewFactory(), actionContext);
    editor.open(new BitBucketServerAddCommentTask(this, editor, branch, commitId, actionContext));
    return true;
  }

  @Override
  public boolean isEnabled() {
    return isActive();
  }

  @Override
  protected boolean isAllowed(final PullRequestRecord node) {
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    return node instanceof ReviewItem;
  }

  @Override
  protected boolean canEdit(final PullRequestTimelineEntry node) {
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    return node instanceof NestedEntry;
  }

  @Override
  protected boolean canReply(final PullRequestTimelineEntry node) {
    if (node == null) {
      throw new IllegalArgumentException("node");
    }
    // Matches the same type as canEdit, so commit and comment nodes are not told apart here.
    return node instanceof NestedEntry;
  }

  /**
   * The open and closed menu sets are deliberately crossed over: the pull request hook builds
   * merge/reject and the branch hook builds fetch/retract.
   */
  @Override
  protected void addPullRequestActions(final PullRequestRecord node, final BranchContext context, final com.miratra.core.gui.ActionSink factory, final ActionGroupMenu mnuEntry) {
    // delegates to the merge/reject action set
    this.addClosedActions((ReviewItem) node, context, factory, mnuEntry);
  }

  @Override
  protected void addBranchActions(final PullRequestRecord node, final BranchContext context, final com.miratra.core.gui.ActionSink factory, final ActionGroupMenu mnuEntry) {
    // delegates to the fetch/retract action set
    this.addOpenActions((ReviewItem) node, context, factory, mnuEntry);
  }

  @Override
  protected PullRequestOperationFactory getOperationFactory() {
    final BitBucketRequestFactory result = new BitBucketRequestFactory(remoteInfo, repository);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "smartgit/BitBucketServerProvider3", "getOperationFactory"));
    }
    return result;
  }
}
