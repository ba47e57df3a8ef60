/*
 * Base for a hosting-provider comment integration that feeds pull-request comments into commit,
 * file and line views, and builds the menus and dialogs to add, edit, reply to and delete them.
 * Most entry points first call isActive, which needs the hosting-provider option on and a current
 * remote list from the manager; an inactive handler returns empty lists or false. Comments come
 * from two stores in the manager: an entry map keyed by commit, and a comment index keyed by
 * commit and file path. Menu items and dialog callbacks call back into this handler, and changes
 * are queued as pull-request operations through the session's operation filter, tagged with the
 * current mode.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.ActionSink;
import com.miratra.core.gui.ContextMenu;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.TextClipper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommentHandler implements CommitHandler {

	/**
	 * Shared by every handler; paint uses it to shorten the left-hand text so it fits beside the
	 * right-aligned title and date.
	 */
	private static final TextClipper clipper = TextClipper.INSTANCE;

	/**
	 * Shown in the add-comment menu text as "Add <label> Comment" and passed as the title to the
	 * add and edit dialogs.
	 */
	final String label;

	private final AbstractPullRequestManager model;

	private final CommitLogCache context;

	final RepositoryContext4 project;

	final AppliedContext session;

	/**
	 * Starts as NONE and is replaced only through setMode. Callbacks and CommentSaver read it when
	 * they build their operations, not when their dialog or menu was created.
	 */
	CommentListener mode;

	protected abstract boolean canEdit(final PullRequestTimelineEntry entry);

	protected abstract boolean canReply(final PullRequestTimelineEntry entry);

	/**
	 * Gates the pull-request and branch actions that showPushDialog adds; a false result leaves
	 * those menus without them.
	 */
	protected abstract boolean isAllowed(final PullRequestRecord record);

	protected abstract PullRequestOperationFactory getOperationFactory();

	/**
	 * Called afresh on each updateRef, so the action always gets the mode current at that moment.
	 */
	protected abstract PullRequestAction createAction(final CommentListener listener, final RepositoryContext4 project, final AppliedContext session);

	protected abstract void addPullRequestActions(final PullRequestRecord record, final BranchContext branchContext, final ActionSink actionSink, final ActionGroupMenu menu);

	protected abstract void addBranchActions(final PullRequestRecord record, final BranchContext branchContext, final ActionSink actionSink, final ActionGroupMenu menu);

	protected CommentHandler(@NotNull final String label, @NotNull final AbstractPullRequestManager model, @NotNull final CommitLogCache context, @NotNull final RepositoryContext4 project, @NotNull final AppliedContext session) {
		super();
		this.mode = CommentListener.NONE;
		this.label = label;
		this.model = model;
		this.context = context;
		this.project = project;
		this.session = session;
	}

	/**
	 * Flattens both stores into one list: every list in the entry map first, then every comment in
	 * the index, repository by repository and path by path. For example, a map with two commits
	 * holding 1 and 2 entries, plus an index with one repository and one path holding 3 comments,
	 * yields 6 items.
	 */
	@Override
	@NotNull
	public final synchronized List getItems() {
		if (!this.isActive()) {
			final List list = Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}
		else {
			// Either store may be null; each is then skipped on its own, so one missing store
			// still lets the other's items through.
			final Map entryMap = this.model.getEntryMap();
			final PullRequestCommentIndex content = this.model.createContent();
			final ArrayList<Comment> comments = new ArrayList<Comment>();
			if (entryMap != null) {
				final Iterator<RevisionId> iterator = entryMap.keySet().iterator();
				while (iterator.hasNext()) {
					comments.addAll((Collection)entryMap.get(iterator.next()));
				}
			}
			if (content != null) {
				for (final RevisionId repo : content.getRepos()) {
					final Iterator<FilePath> pathIt = content.getKeysFor(repo).iterator();
					while (pathIt.hasNext()) {
						comments.addAll(content.getComments(repo, pathIt.next()));
					}
				}
			}
			return comments;
		}
	}

	/**
	 * Puts the commit's raw entries first, then appends at most one CommentLineChecker that wraps
	 * all file comments for that commit. For example, 2 raw entries and 3 file comments give a
	 * list of 3 items, and 2 raw entries with no file comments give 2.
	 */
	@Override
	@NotNull
	public final synchronized List filterFor(@NotNull final RevisionId commitHash) {
		if (commitHash == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		final List<Object> list = new ArrayList<Object>();
		list.addAll(this.getRawItems(commitHash));
		final List commentItems = this.getCommentItems(commitHash);
		if (commentItems.size() > 0) {
			list.add(new CommentLineChecker(commentItems));
		}
		return list;
	}

	/**
	 * Renders each raw entry for the commit into the writer. Every entry starts at level 2; only
	 * when renderClipped reports true does the writer drop to level 1 so the entry can refresh
	 * itself.
	 */
	@Override
	public final synchronized void drawRef(@NotNull final RevisionId commitHash, @NotNull final MarkdownWriter writer) {
		if (commitHash == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		final List rawItems = this.getRawItems(commitHash);
		if (rawItems.isEmpty()) {
			return;
		}
		final Iterator<ItemMarker> iterator = rawItems.iterator();
		while (iterator.hasNext()) {
			final ItemMarker itemMarker = iterator.next();
			// Reset on every pass, because a previous entry may have left the writer at level 1.
			writer.setLevel(2);
			if (CommentUtils.renderClipped(itemMarker, writer, new DateFormatter(this.project.getHostKeys()), 25, 24)) {
				writer.setLevel(1);
				itemMarker.refresh(writer);
			}
		}
	}

	/**
	 * Collects the comments of every file path the index holds under this commit. It returns an
	 * empty list when inactive or when the manager has no index.
	 */
	@NotNull
	public final synchronized List getCommentItems(@NotNull final RevisionId commitHash) {
		if (commitHash == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			final List list = Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}
		else {
			final PullRequestCommentIndex content = this.model.createContent();
			if (content == null) {
				final List list2 = Collections.emptyList();
				if (list2 == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				}
				return list2;
			}
			else {
				final ArrayList<Comment> comments = new ArrayList<Comment>();
				for (final FilePath filePath : content.getKeysFor(commitHash)) {
					comments.addAll(content.getComments(commitHash, filePath));
				}
				return comments;
			}
		}
	}

	/**
	 * Goes through deleteComment, which opens the edit dialog. It returns false when inactive,
	 * when the comment is not an AbstractComment, or when canEdit rejects its owner.
	 */
	@Override
	public final boolean editComment(final Comment comment) {
		if (comment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		return this.deleteComment(comment);
	}

	/**
	 * Only AbstractComment instances can be replied to; the decision is passed to the abstract
	 * per-entry canReply on the comment's owner.
	 */
	@Override
	public boolean canReply(final Comment comment) {
		if (comment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (this.isActive() && comment instanceof AbstractComment) {
			return this.canReply(((AbstractComment)comment).getOwner());
		}
		return false;
	}

	/**
	 * Returns true as soon as the reply dialog is opened for the repository of the current view;
	 * the reply itself is queued only if the user submits.
	 */
	@Override
	public boolean reply(final Comment comment) {
		if (comment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (this.isActive() && comment instanceof AbstractComment) {
			final BranchContext branchContext = this.context.getRepositoryView().getRepository();
			this.showReplyDialog(((AbstractComment)comment).getOwner(), branchContext);
			return true;
		}
		return false;
	}

	/**
	 * Non-AbstractComment items are dropped silently. For example, a list of 3 items with 2
	 * AbstractComments queues one deletion covering those 2, and a list with none returns true
	 * without queueing anything.
	 */
	@Override
	public final boolean deleteComments(final List list) {
		if (list == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		final ArrayList<AbstractComment> ownComments = new ArrayList<AbstractComment>();
		final Iterator<Comment> iterator = list.iterator();
		while (iterator.hasNext()) {
			final Comment comment = iterator.next();
			if (comment instanceof AbstractComment) {
				ownComments.add((AbstractComment)comment);
			}
		}
		if (ownComments.isEmpty()) {
			return true;
		}
		this.queueCommentDeletion(ownComments);
		return true;
	}

	/**
	 * Looks up exactly one commit and file pair from the selection, unlike getCommentItems, which
	 * gathers all files of a commit.
	 */
	@NotNull
	public final synchronized List getSelectionItems(@NotNull final SelectionState selectionState) {
		if (selectionState == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			final List list = Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}
		else {
			final PullRequestCommentIndex content = this.model.createContent();
			if (content == null) {
				final List list2 = Collections.emptyList();
				if (list2 == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				}
				return list2;
			}
			else {
				final List comments = content.getComments(selectionState.getCommit(), selectionState.getFile());
				if (comments == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				}
				return comments;
			}
		}
	}

	/**
	 * Only PullRequestComment items are drawn, using dates formatted with the project's host
	 * settings; anything else returns false so other handlers can take it.
	 */
	@Override
	public final synchronized boolean handleClick(@NotNull final ListItem listItem, @NotNull final MarkdownBuffer markdownBuffer) {
		if (listItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (markdownBuffer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		if (!(listItem instanceof PullRequestComment)) {
			return false;
		}
		CommentFilterDrawer.drawComment((PullRequestComment)listItem, markdownBuffer, new DateFormatter(this.project.getHostKeys()));
		return true;
	}

	/**
	 * Builds the context menu in a fixed order: Edit, then Reply if allowed, then Delete. Nothing
	 * is added unless canEdit accepts the comment's owner.
	 */
	@Override
	public final boolean handleKey(@NotNull final ListItem listItem, @NotNull final MenuBuilder menuBuilder) {
		if (listItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		if (!(listItem instanceof PullRequestComment) || !this.canEdit(((PullRequestComment)listItem).getOwner())) {
			return false;
		}
		final BranchContext branchContext = this.context.getRepositoryView().getRepository();
		final PullRequestComment pullRequestComment = (PullRequestComment)listItem;
		final EditCommentMenuItem editCommentAction = new EditCommentMenuItem(this, Messages.get("Edit Comment"), pullRequestComment, branchContext);
		// The edit item is always added but stays disabled when the comment itself reports it is
		// not editable.
		editCommentAction.setEnabled(pullRequestComment.isEditable());
		menuBuilder.add(editCommentAction);
		final PullRequestTimelineEntry owner = pullRequestComment.getOwner();
		if (this.canReply(owner)) {
			menuBuilder.add(new ReplyCommentAction2(this, Messages.get("Reply Comment"), owner, branchContext));
		}
		menuBuilder.add(new DeleteCommentMenuItem(this, Messages.get("Delete Comment"), pullRequestComment));
		return true;
	}

	/**
	 * Draws one comment row: the owner's text with newlines flattened, indented by nesting depth,
	 * on the left, and "title at date" right-aligned.
	 */
	@Override
	public final boolean paint(final int y, final int availableWidth, final ListItem listItem, final GC gc) {
		if (!this.isActive()) {
			return false;
		}
		if (!(listItem instanceof PullRequestComment)) {
			return false;
		}
		final PullRequestComment pullRequestComment = (PullRequestComment)listItem;
		final PullRequestTimelineEntry owner = pullRequestComment.getOwner();
		final Color systemColor = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
		final String replace = Strings.normalize(owner.getAuthor()).replace("\n", " ");
		final String string = owner.getTitle() + " at " + this.project.getHostKeys().getDateTimeFormat().format(owner.getDate());
		final int x = gc.textExtent(string).x;
		// Leaves a 20-pixel gap before the right-hand string. For example, with availableWidth 400
		// and a right string 150 pixels wide, that string starts at x 250 and the left text is
		// clipped to 230 pixels.
		final String clip = CommentHandler.clipper.clip(replace, availableWidth - x - 20, gc);
		gc.setForeground(systemColor);
		// The cast assumes every PullRequestComment is also a AbstractComment.
		gc.drawText(clip, countIndent((AbstractComment)pullRequestComment), y, true);
		gc.drawText(string, availableWidth - x, y, true);
		return true;
	}

	/**
	 * Takes the same path as editComment, so a handled item opens the edit dialog.
	 */
	@Override
	public final boolean canHandle(@NotNull final ListItem listItem) {
		if (listItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		return this.deleteComment(listItem);
	}

	/**
	 * The object is cast to SelectionState, so any other type fails with ClassCastException. The
	 * given line number goes unchanged into the add-comment action together with the selection's
	 * commit and file.
	 */
	@Override
	public final boolean handleEvent(@NotNull final Object o, final int line, @NotNull final MenuBuilder menuBuilder) {
		if (o == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(2).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		final RemoteList editor = this.getEditor();
		if (editor == null) {
			return false;
		}
		final BranchContext branchContext = this.context.getRepositoryView().getRepository();
		final SelectionState selectionState = (SelectionState)o;
		menuBuilder.add(new AddCommentAction2(this, Messages.get("Add " + this.label + " Comment"), editor, this.session.getActionContext(), selectionState.getCommit(), line, selectionState.getFile(), branchContext));
		return true;
	}

	@Override
	public boolean isEnabled() {
		return this.isActive();
	}

	/**
	 * True only when the handler has a remote list, a second ref is given, and that ref's remote
	 * is one of the list's remotes.
	 */
	@Override
	public final boolean canPush(@NotNull final RefName refName, @Nullable final RefName refName2) {
		if (refName == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		final RemoteList editor = this.getEditor();
		if (editor == null) {
			return false;
		}
		if (refName2 == null) {
			return false;
		}
		final RemoteName remote = refName2.getRemote();
		return remote != null && RemoteList.findRemote(editor, remote) != null;
	}

	/**
	 * Hands the push to a freshly created action built with the current mode. The second ref is
	 * passed through Preconditions.checkNotNull before submit.
	 */
	@Override
	public final boolean updateRef(@NotNull final BranchContext branchContext, @NotNull final RefName refName, @Nullable final RefName refName2) {
		if (branchContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (refName == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return false;
		}
		final PullRequestAction action = this.createAction(this.mode, this.project, this.session);
		final RefName refName3 = Preconditions.checkNotNull(refName2);
		return action.submit(branchContext, refName, refName3);
	}

	/**
	 * Fills the push menus for a single selected node, either a details panel or a pull-request
	 * node.
	 */
	@Override
	public final void showPushDialog(@NotNull final List list, @NotNull final ContextMenu actionSink, @NotNull final ActionGroupMenu menu2) {
		if (list == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (actionSink == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (menu2 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(2).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			return;
		}
		// A selection of zero or several nodes adds nothing.
		if (list.size() != 1) {
			return;
		}
		final Object node = list.get(0);
		final BranchContext branchContext = this.context.getRepositoryView().getRepository();
		if (node instanceof PullRequestDetailsPanel) {
			final PullRequestRecord model = ((PullRequestDetailsPanel)node).getModel();
			if (!this.isAllowed(model)) {
				return;
			}
			this.addPullRequestActions(model, branchContext, actionSink, menu2);
		}
		else if (node instanceof PullRequestNode) {
			final PullRequestNode pullRequestNode = (PullRequestNode)node;
			final PullRequestView localStatus = pullRequestNode.getLocalStatus();
			if (localStatus instanceof PullRequestDetailsPanel) {
				final PullRequestRecord record = localStatus.getModel();
				// An outdated node gets a fetch action, flushed to the sink before any branch
				// actions are added.
				if (pullRequestNode.isOutdated()) {
					actionSink.add(new FetchPullRequestAction(record, branchContext, this.session, this.getMode()));
					actionSink.flush();
				}
				if (this.isAllowed(record)) {
					this.addBranchActions(record, branchContext, actionSink, menu2);
				}
			}
			// Added for every PullRequestNode, whether or not its local status is a details panel
			// or isAllowed accepts the record.
			actionSink.add(new DropLocalPullRequestAction(pullRequestNode, branchContext, this.session));
		}
	}

	/**
	 * The new mode affects only operations built after this call; those already registered keep
	 * the mode they were given.
	 */
	public final void setMode(@NotNull final CommentListener commentListener) {
		if (commentListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		this.mode = commentListener;
	}

	public final boolean isActive() {
		return this.getEditor() != null;
	}

	/**
	 * Returns null whenever the hosting-provider option is off, whatever state the manager holds;
	 * otherwise it returns the manager's current remote list, which may also be null.
	 */
	@Nullable
	protected final RemoteList getEditor() {
		if (!this.project.getLogger().isEnableHostingProvider()) {
			return null;
		}
		return this.model.getCurrentState();
	}

	public CommentListener getMode() {
		return this.mode;
	}

	/**
	 * Returns an unmodifiable view of the entry map's list for the commit, so callers cannot
	 * change the stored list through it. A missing map or missing commit key yields an empty list.
	 */
	@NotNull
	private List getRawItems(@NotNull final RevisionId commitHash) {
		if (commitHash == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (!this.isActive()) {
			final List list = Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}
		else {
			final Map entryMap = this.model.getEntryMap();
			if (entryMap == null) {
				final List list2 = Collections.emptyList();
				if (list2 == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				}
				return list2;
			}
			else {
				final List entries = (List)entryMap.get(commitHash);
				if (entries == null) {
					final List list4 = Collections.emptyList();
					if (list4 == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return list4;
				}
				else {
					final List unmodifiableList = Collections.unmodifiableList((List<?>)entries);
					if (unmodifiableList == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return unmodifiableList;
				}
			}
		}
	}

	/**
	 * Groups the comments' owner entries by repository in a UserIndex and registers a single
	 * operation over all repository keys. For example, three comments in two repositories produce
	 * one "Delete Comment" operation whose CommentSaver runs two deletions for one remote and one
	 * for the other.
	 */
	final void queueCommentDeletion(final List list) {
		final UserIndex create = UserIndex.create();
		for (final AbstractComment comment : (List<AbstractComment>)list) {
			final PullRequestTimelineEntry owner = comment.getOwner();
			create.put(owner.getRepository(), owner);
		}
		final BranchContext branchContext = this.context.getRepositoryView().getRepository();
		this.session.getOperationFilter().register(new DelegatingPullRequestOperation(branchContext, create.keys(), this.mode, this.session.getActionContext(), new CommentSaver(this, create, this.getOperationFactory())), new PrefixFilter("Delete Comment"));
	}

	/**
	 * Name aside, this opens the edit dialog, and it returns false for anything that is not an
	 * editable AbstractComment.
	 */
	private boolean deleteComment(final Object o) {
		if (!(o instanceof AbstractComment)) {
			return false;
		}
		final AbstractComment comment = (AbstractComment)o;
		if (!this.canEdit(comment.getOwner())) {
			return false;
		}
		final BranchContext branchContext = this.context.getRepositoryView().getRepository();
		this.showEditDialog(comment.getOwner(), branchContext);
		return true;
	}

	/**
	 * The dialog offers only the entry's own repository and is prefilled with the entry's
	 * getAuthor() value, the same text paint draws on the left.
	 */
	void showEditDialog(final PullRequestTimelineEntry entry, final BranchContext branchContext) {
		final ActionContext actionContext = this.session.getActionContext();
		final CommentEditor edit = CommentEditor.createEdit(Collections.singletonList(entry.getRepository()), this.label, this.project.getViewFactory(), actionContext);
		edit.setText(entry.getAuthor());
		edit.open(new EditCommentCallback(this, edit, entry, branchContext, actionContext));
	}

	/**
	 * Same setup as showEditDialog but without the label title; submission goes through
	 * ReplyCommentCallback.
	 */
	final void showReplyDialog(final PullRequestTimelineEntry entry, final BranchContext branchContext) {
		final ActionContext actionContext = this.session.getActionContext();
		final CommentEditor reply = CommentEditor.createReply(Collections.singletonList(entry.getRepository()), this.project.getViewFactory(), actionContext);
		reply.setText(entry.getAuthor());
		reply.open(new ReplyCommentCallback(this, reply, entry, branchContext, actionContext));
	}

	// Each level of nesting below a parent comment indents by 20 pixels.
	private static int countIndent(final AbstractComment comment) {
		final AbstractComment parent = comment.getParent();
		if (parent == null) {
			return 0;
		}
		// A reply to a reply of a top-level comment has two parents in its chain, so its indent is
		// 20 + 20 + 0 = 40 pixels.
		return 20 + countIndent(parent);
	}

	/**
	 * The object is cast to SelectionState, so a non-selection argument fails with
	 * ClassCastException.
	 */
	@Override
	public List collectFor(final Object o) {
		return this.getSelectionItems((SelectionState)o);
	}
}
