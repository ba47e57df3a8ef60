/*
 * Plugs GitHub into the shared comment and pull-request handling by overriding CommentHandler
 * hooks. It keeps the pull-request manager, commit log cache and repository context that it also
 * hands to the superclass, plus panel services and a state loader that only the merge job
 * receives. Several queries return null, an empty list or false while the provider is inactive.
 * Menu entries, remote actions and operation factories are built fresh on each call. Pull requests
 * get fetch, merge, reject and retract entries, commits get an add-comment editor, and comment
 * operations go through a ReviewActionFactory.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.miratra.core.gui.ActionSink;
import com.miratra.core.gui.ChangeListener;
import org.jetbrains.annotations.NotNull;

public class GitHubHostingProvider extends CommentHandler {
    /**
     * Handed to every dialog and job this provider creates; its action context also feeds the
     * add-comment editor.
     */
    final AppliedContext serviceContext;
    private final GitHubPullRequestManager service;

    private final CommitLogCache logCache;
    final RepositoryContext4 repo;

    private final CommitMessagePanelServices fileContents;
    private final RepositoryState4 contentLoader;

    public GitHubHostingProvider(@NotNull GitHubPullRequestManager service, @NotNull CommitLogCache logCache, @NotNull RepositoryContext4 repo, @NotNull AppliedContext context, @NotNull CommitMessagePanelServices fileContents, @NotNull RepositoryState4 contentLoader) {
        super("GitHub", service, logCache, repo, context);
        this.service = service;
        this.logCache = logCache;
        this.repo = repo;
        this.serviceContext = context;
        this.fileContents = fileContents;
        this.contentLoader = contentLoader;
    }

    @Override
    public final boolean isRefVisible(@NotNull RevisionId sha) {
        // Only the provider's active state matters; the revision itself is never inspected.
        return this.isActive();
    }

    @Override
    public String describe(@NotNull Comment comment) {
        // Returns null when inactive, for non-CommentItem comments, and for entries whose remote
        // is not a GitHub repository.
        if (!this.isActive()) {
            return null;
        } else if (!(comment instanceof CommentItem)) {
            return null;
        } else {
            CommentItem item = (CommentItem)comment;
            RemoteIdentity identity = item.getEntry();
            if (!(identity instanceof GitHubRepositoryId)) {
                return null;
            } else {
                // The path is the repository path with the owning entry's timestamp appended as
                // one more segment. The owner must be a TimedEntry or the cast throws.
                FilePath filePath = FilePath.child(((GitHubRepositoryId)identity).toPath(), String.valueOf(((TimedEntry) item.getOwner()).getTimestamp()));
                return filePath.asString();
            }
        }
    }

    @Override
    public boolean isRefAllowed(@NotNull RevisionId sha1, @NotNull BranchContext reference) {
        // With no remote list this returns false and opens nothing.
        RemoteList remotes = this.getEditor();
        if (remotes == null) {
            return false;
        } else {
            ActionContext context = this.serviceContext.getActionContext();
            // The editor gets its own copy of the collected remotes, so changes to that list do
            // not touch the remote list itself.
            CommentEditor editor = CommentEditor.createAddComment(new ArrayList<>(RemoteList.collectRemotes(remotes)), "GitHub", this.repo.getViewFactory(), context);
            // A GitHubAddCommentTask bound to this provider, the editor, the branch and the commit
            // handles submission. True is returned once open returns.
            editor.open(new GitHubAddCommentTask(this, editor, reference, sha1, context));
            return true;
        }
    }

    @NotNull
    @Override
    public List queryComments(@NotNull RepositoryNode node) {
        // Offers a single deferred "Add GitHub Comment" operation only when remotes exist and the
        // node has a commit id. Otherwise the result is an empty immutable list.
        BranchContext repository = this.logCache.getRepositoryView().getRepository();
        RemoteList remotes = this.getEditor();
        RevisionId commitId = node.getObjectId();
        List actions;
        if (remotes != null && commitId != null) {
            actions = Collections.singletonList(new DeferredOperation(this, Messages.get("Add GitHub Comment"), commitId, repository));
        } else {
            actions = Collections.emptyList();
        }

        return actions;
    }

    @Override
    public synchronized String describe(@NotNull RevisionId sha) {
        if (!this.isActive()) {
            return null;
        } else {
            // Only the first configured entry is used; with no entries the result is null.
            Iterator iterator = ((GitHubConfigList) this.service.getCurrentState()).getItems().iterator();
            if (iterator.hasNext()) {
                RemoteEntry2 entry = (RemoteEntry2) iterator.next();
                GitHubSettings configuration = (GitHubSettings)entry.getData();
                RemoteUrl url = configuration.getRootUrl();
                if (url == null) {
                    // Without a configured root URL, the default server's web URL is used, with
                    // the transport chosen from the SSH setting.
                    url = GitHubServer.createDefault(RemoteList.transportFor(configuration.isUseSshUrl())).getWebUrl();
                }

                // Appends the repository path and then "commit/" plus the full SHA to the base
                // URL.
                return RemoteUrl.appendSegment(url, FilePath.of(((GitHubRepositoryId)entry.getRemote()).toPath(), FilePath.parse("commit/" + sha.getSha()))).toString();
            } else {
                return null;
            }
        }
    }

    @Override
    public void addListener(@NotNull ChangeListener listener) {
        // Wraps the listener in a forwarding adapter bound to this provider before registering it
        // on the pull-request manager.
        this.service.addListener(new ForwardingListener(this, listener));
    }

    @Override
    public boolean isEnabled() {
        return this.isActive();
    }

    @NotNull
    @Override
    protected PullRequestAction createAction(@NotNull CommentListener commentListener, @NotNull RepositoryContext4 repo, @NotNull AppliedContext context) {
        // Each call builds a new GitHubPullRequestProvider from the given listener, repository and
        // context.
        return new GitHubPullRequestProvider(commentListener, repo, context);
    }

    protected void addMergeActions(@NotNull GitHubPullRequestEntry review, @NotNull BranchContext target, @NotNull ActionSink menu, @NotNull ActionGroupMenu reference) {
        // Fetch appears only for resolved pull requests and retract only for unresolved ones,
        // while the separator is added in both cases.
        if (review.isResolved()) {
            menu.add(new FetchPullRequestAction(review, target, this.serviceContext, this.getMode()));
        }

        menu.addSeparator();
        if (!review.isResolved()) {
            menu.add(new RetractPullRequestDialog(review, target, this.serviceContext, this.getMode(), this.repo, this.getOperationFactory()));
        }

    }

    protected void addReviewActions(@NotNull GitHubPullRequestEntry review, @NotNull BranchContext target, @NotNull ActionSink menu, @NotNull ActionGroupMenu reference) {
        // Unresolved pull requests get no entries at all. Resolved ones get merge and then reject,
        // with a separator between them.
        if (review.isResolved()) {
            menu.add(new PullRequestMergeJob(review, target, this.serviceContext, this.getMode(), this.repo, this.fileContents, this.contentLoader));
            menu.addSeparator();
            menu.add(new RejectPullRequestDialog(review, target, this.serviceContext, this.getMode(), this.repo, this.getOperationFactory()));
        }

    }

    @Override
    public List findRemotes(@NotNull RepositoryNode node) {
        // Returns null when inactive, but an empty list when the node is not a pull-request ref of
        // this manager or no entry matches the ref.
        if (!this.isActive()) {
            return null;
        } else {
            List res = new ArrayList();
            Selectable selectable = node.getSelectable();
            // The filter is compared by identity, so only refs whose filter is this exact manager
            // instance qualify.
            if (selectable instanceof PullRequestRef && ((PullRequestRef)selectable).getFilter() == service) {
                RefName ref = ((PullRequestRef)selectable).getRef();
                GitHubPullRequestEntry entry = GitHubPullRequestManager.findByRef(service, ref);
                if (entry == null) {
                    return res;
                } else {
                    BranchContext target = logCache.getRepositoryView().getRepository();
                    // Unlike the menus, this list does not check resolved state: merge, reject and
                    // retract are always added in that order.
                    res.add(new PullRequestMergeJob(entry, target, serviceContext, this.getMode(), repo, fileContents, contentLoader));
                    res.add(new RejectPullRequestDialog(entry, target, serviceContext, this.getMode(), repo, getOperationFactory()));
                    res.add(new RetractPullRequestDialog(entry, target, serviceContext, this.getMode(), repo, getOperationFactory()));
                    return res;
                }
            } else {
                return res;
            }
        }
    }

    @Override
    public void populate(@NotNull ChangeListener listener) {
        // Registers a typed forwarding adapter on the same manager that addListener uses.
        this.service.addListener(new TypedForwardingListener(this, listener));
    }

    @Override
    public boolean isSelected(@NotNull String text) {
        // No text is ever treated as selected.
        return false;
    }

    @Override
    protected boolean canEdit(@NotNull PullRequestTimelineEntry entry) {
        // Only TimedEntry timeline entries can be edited, which is the type the factory's edit and
        // delete builders cast to. Replies are never allowed, since canReply returns false.
        return entry instanceof TimedEntry;
    }

    @Override
    protected boolean isAllowed(@NotNull PullRequestRecord record) {
        return record instanceof GitHubPullRequestEntry;
    }

    @Override
    protected boolean canReply(@NotNull PullRequestTimelineEntry entry) {
        return false;
    }

    @NotNull
    @Override
    protected PullRequestOperationFactory getOperationFactory() {
        // A new factory is built on every call, sharing this provider's repository context and
        // manager.
        return new ReviewActionFactory(repo, service);
    }

    @Override
    protected void addPullRequestActions(PullRequestRecord review, BranchContext target, ActionSink menu, ActionGroupMenu reference) {
        // Pull-request actions map to the review entries (merge and reject); a non-GitHub record
        // throws ClassCastException here.
        this.addReviewActions((GitHubPullRequestEntry) review, target, menu, reference);
    }

    @Override
    protected void addBranchActions(PullRequestRecord review, BranchContext target, ActionSink menu, ActionGroupMenu reference) {
        // Branch actions map to the fetch and retract entries, with the same cast requirement.
        this.addMergeActions((GitHubPullRequestEntry) review, target, menu, reference);
    }
}
