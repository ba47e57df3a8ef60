/*
 * Links the Bitbucket pull request repository to the commit log and its menus. It decides whether
 * a revision belongs to a known pull request row through BitbucketRepository.findItemForFile,
 * builds web links and comment paths, opens the add-comment editor, and builds merge, reject,
 * fetch and retract actions for pull request rows. Several entry points return null, false or an
 * empty list when the handler is inactive or no row matches. Listeners are wrapped so that on
 * refresh they receive this hosting object, not the repository.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ActionSink;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class BitbucketHosting extends CommentHandler {
    final BitbucketRepository repository;
    private final CommitLogCache logCache;
    final RepositoryContext4 server;
    final AppliedContext taskRunner;
    private final CommitMessagePanelServices viewFactory;
    private final RepositoryState4 settings;

    public BitbucketHosting(@NotNull BitbucketRepository repository, @NotNull CommitLogCache logCache, @NotNull RepositoryContext4 server, @NotNull AppliedContext taskRunner, @NotNull CommitMessagePanelServices viewFactory, @NotNull RepositoryState4 settings) {
        // The superclass gets the same collaborators, and the fields keep their own references
        // because package classes such as AddCommentTask read repository, server and taskRunner
        // directly.
        super("Bitbucket", repository, logCache, server, taskRunner);
        this.repository = repository;
        this.logCache = logCache;
        this.server = server;
        this.taskRunner = taskRunner;
        this.viewFactory = viewFactory;
        this.settings = settings;
    }

    @Override
    public final boolean isRefVisible(@NotNull RevisionId id) {
        if (!isActive()) {
            return false;
        }
        PullRequestRow item = this.repository.findItemForFile(id);
        if (item == null) {
            return false;
        }
        return true;
    }

    @Override
    public String describe(@NotNull Comment entry) {
        if (!isActive()) {
            return null;
        }
        if (entry instanceof CommentItem) {
            CommentItem commentItem = (CommentItem) entry;
            RemoteIdentity tracker = commentItem.getEntry();
            if (!(tracker instanceof RepositoryId)) {
                return null;
            }
            return FilePath.resolve(((RepositoryId) tracker).toPath(), String.valueOf(((HistoryEvent) commentItem.getOwner()).getId())).toPathString();
        }
        return null;
    }

    @Override
    public boolean isRefAllowed(@NotNull RevisionId ref, @NotNull BranchContext context) {
        RemoteList remotes = getEditor();
        if (remotes == null) {
            return false;
        }
        PullRequestRow item = this.repository.findItemForFile(ref);
        if (item == null) {
            return false;
        }
        ActionContext provider = this.taskRunner.getActionContext();
        // The remotes are copied into a new ArrayList before they reach the editor, and the same
        // action context goes to both the editor and the task.
        CommentEditor editor = CommentEditor.createAddComment(new ArrayList(BitbucketConfig.collectRemotes(remotes)), "Bitbucket", this.server.getViewFactory(), provider);
        editor.open(new AddCommentTask(this, editor, context, ref, provider));
        return true;
    }

    @NotNull
    @Override
    public List queryComments(@NotNull RepositoryNode node) {
        // The branch context comes from the log cache's current view, not from the node.
        BranchContext context = this.logCache.getRepositoryView().getRepository();
        RemoteList remote = getEditor();
        RevisionId revision = node.getObjectId();
        if (remote == null || revision == null) {
            return Collections.emptyList();
        }
        if (this.repository.findItemForFile(revision) == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new AddBitbucketCommentAction(this, Messages.get("Add Bitbucket Comment"), revision, context));
    }

    @Override
    public synchronized String describe(@NotNull RevisionId revision) {
        if (!isActive()) {
            return null;
        }
        List remotes = ((BitbucketConfig) this.repository.getCurrentState()).getItems();
        if (remotes.size() <= 0) {
            return null;
        }
        return RemoteUrl.appendSegment(BitbucketConfig.bitbucketUrl, FilePath.resolve(((RepositoryId) ((RemoteEntry2) remotes.get(0)).getRemote()).toPath(), "commits/" + revision.getSha())).toString();
    }

    @Override
    public void addListener(@NotNull ChangeListener listener) {
        // Wrapped so the listener gets this hosting object instead of the repository's own refresh
        // data.
        this.repository.addListener(new BitbucketCallbackForwarder(this, listener));
    }

    @NotNull
    @Override
    protected PullRequestAction createAction(@NotNull CommentListener handler, @NotNull RepositoryContext4 host, @NotNull AppliedContext context) {
        return new CreatePullRequestAction(handler, host, context);
    }

    /**
     * Always adds a separator and exactly one action: fetch when the row is resolved, retract when
     * it is not.
     */
    protected void populateBody(@NotNull PullRequestRow item, @NotNull BranchContext context, @NotNull ActionSink builder, @NotNull ActionGroupMenu menu) {
        if (item.isResolved()) {
            builder.add(new FetchPullRequestAction(item, context, this.taskRunner, getMode()));
        }
        builder.addSeparator();
        if (!item.isResolved()) {
            builder.add(new RetractPullRequestDialog(item, context, this.taskRunner, getMode(), this.server, getOperationFactory()));
        }
    }

    /**
     * Adds merge, a separator and reject only for a resolved row; an unresolved row gets nothing
     * here.
     */
    protected void populateDetails(@NotNull PullRequestRow item, @NotNull BranchContext context, @NotNull ActionSink builder, @NotNull ActionGroupMenu menu) {
        if (item.isResolved()) {
            builder.add(new MergePullRequestTask(item, context, this.taskRunner, getMode(), this.server, this.settings, this.viewFactory));
            builder.addSeparator();
            builder.add(new RejectPullRequestDialog(item, context, this.taskRunner, getMode(), this.server, getOperationFactory()));
        }
    }

    @Override
    public List findRemotes(@NotNull RepositoryNode node) {
        if (!isActive()) {
            return null;
        }
        ArrayList actions = new ArrayList();
        Selectable information = node.getSelectable();
        if ((information instanceof PullRequestRef) && ((PullRequestRef) information).getFilter() == this.repository) {
            RefName ref = ((PullRequestRef) information).getRef();
            PullRequestRow item = BitbucketRepository.findItemByKey(this.repository, ref);
            if (item == null) {
                return actions;
            }
            BranchContext context = this.logCache.getRepositoryView().getRepository();
            actions.add(new MergePullRequestTask(item, context, this.taskRunner, getMode(), this.server, this.settings, this.viewFactory));
            actions.add(new RejectPullRequestDialog(item, context, this.taskRunner, getMode(), this.server, getOperationFactory()));
            actions.add(new RetractPullRequestDialog(item, context, this.taskRunner, getMode(), this.server, getOperationFactory()));
            return actions;
        }
        return actions;
    }

    @Override
    public void populate(@NotNull ChangeListener listener) {
        // Same registration as addListener but through BitbucketRepositoryCallback, which casts
        // the refresh data to a pull request manager before passing on this hosting object.
        this.repository.addListener(new BitbucketRepositoryCallback(this, listener));
    }

    @Override
    public boolean isSelected(@NotNull String name) {
        return false;
    }

    @Override
    protected boolean canEdit(@NotNull PullRequestTimelineEntry item) {
        // Only HistoryEvent entries can be edited; canReply uses the same test.
        return item instanceof HistoryEvent;
    }

    @Override
    protected boolean isAllowed(@NotNull PullRequestRecord item) {
        return item instanceof PullRequestRow;
    }

    @Override
    protected boolean canReply(@NotNull PullRequestTimelineEntry entry) {
        return entry instanceof HistoryEvent;
    }

    @NotNull
    @Override
    protected PullRequestOperationFactory getOperationFactory() {
        // A new factory is built on each call, so each dialog gets its own instance over the same
        // server and repository.
        return new BitbucketOperationFactory(this.server, this.repository);
    }

    @Override
    protected void addPullRequestActions(PullRequestRecord filter, BranchContext context, ActionSink builder, ActionGroupMenu menu) {
        // The cast relies on isAllowed having admitted only PullRequestRow records.
        populateDetails((PullRequestRow) filter, context, builder, menu);
    }

    /**
     * Branch actions go to populateBody and pull request actions to populateDetails, so a resolved
     * row shows fetch in one menu and merge or reject in the other.
     */
    @Override
    protected void addBranchActions(PullRequestRecord filter, BranchContext context, ActionSink builder, ActionGroupMenu menu) {
        populateBody((PullRequestRow) filter, context, builder, menu);
    }
}
