/*
 * Connects a pull-request review model to commit-list and diff views. It gathers review comments
 * per revision and renders pull-request summaries, replies and comment threads as markdown. It
 * also paints single-line comment rows and builds the reply, edit, delete and add-comment menu
 * actions. Most entry points first check reviewModel.isReady() and return an empty list, null or
 * false while the model is not ready. Actions that change comments open an AddCommentDialog bound
 * to an action object holding this manager, and deletion is registered as a task with the
 * operation filter. Version links written by renderPullRequest come back through
 * isSelected(String), which forwards the chosen revision to the bus given to setEventBus.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.TextClipper;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.ContextMenu;
import com.miratra.core.gui.RgbColor;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.sc.markdown.PluginContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReviewCommentManager implements CommitHandler, ReviewTarget
{
	@NotNull
	private static final TextClipper ellipsizer = TextClipper.INSTANCE;
	/**
	 * Read once when the class loads, defaulting to false; when true, paint prefixes each row's
	 * text with the comment id in parentheses.
	 */
	private static final boolean showCommentIds = ConfigReader.getBoolean("review.comment.showId", false);

	@NotNull
	private final PullRequestReviewProvider reviewModel;
	@NotNull
	private final RepositoryAccess repositoryAccess;
	@NotNull
	final UiContext uiContext;
	@NotNull
	final ReviewContext services;
	@NotNull
	private final PullRequestMenuBuilder contextMenus;
	/**
	 * Set through setEventBus. isSelected(String) calls it without a null check once a matching
	 * pull request is found, so it must be set before version links are handled.
	 */
	@Nullable
	private CommitSelectionListener eventBus;

	public ReviewCommentManager(
		@NotNull final PullRequestReviewProvider reviewModel,
		@NotNull final RepositoryAccess repositoryAccess,
		@NotNull final UiContext uiContext,
		@NotNull final ReviewContext services,
		@NotNull final CommitMessagePanelServices settings)
	{
		this.reviewModel = reviewModel;
		this.repositoryAccess = repositoryAccess;
		this.uiContext = uiContext;
		this.services = services;
		// The menu builder receives this manager as its owner and is used only by showPushDialog.
		this.contextMenus = new PullRequestMenuBuilder(this, uiContext, services, settings);
	}

	@NotNull
	@Override
	public List getItems()
	{
		if (!reviewModel.isReady())
			return Collections.emptyList();

		Map threads;
		CommentLineMap commentMap;
		// Both references are read under the model's monitor so they come from the same model
		// state; the iteration below runs after the lock is released.
		synchronized (reviewModel)
		{
			threads = reviewModel.getThreadsByNode();
			commentMap = reviewModel.getCommentMap();
		}

		// The result holds thread comments of every revision first, then line comments grouped by
		// revision and then by file path.
		final List result = new ArrayList<>();
		if (threads != null)
		{
			for (final RevisionId commitId : (Set<RevisionId>) threads.keySet())
				result.addAll((Collection) threads.get(commitId));
		}

		if (commentMap != null)
		{
			// Going by the casts, getFiles yields revisions here and getLineKeys yields the file
			// paths that carry comments for one revision.
			for (final RevisionId commitId : (Set<RevisionId>) commentMap.getFiles())
			{
				for (final FilePath filePath : (Set<FilePath>) commentMap.getLineKeys(commitId))
					result.addAll(commentMap.getComments(commitId, filePath));
			}
		}

		return result;
	}

	@NotNull
	@Override
	public List filterFor(@NotNull final RevisionId commitId)
	{
		final List result = new ArrayList();
		// The model's monitor is held across both lookups, because findComments and
		// getReviewComments do not lock on their own.
		synchronized (reviewModel)
		{
			result.addAll(findComments(commitId));
			final List reviewComments = getReviewComments(commitId);
			// All line comments of the revision are wrapped in a single CommentLineChecker, added
			// only when there is at least one. The result is therefore the thread comments
			// followed by at most one checker.
			if (reviewComments.size() > 0)
				result.add(new CommentLineChecker(reviewComments));
		}
		return result;
	}

	/**
	 * This method synchronizes on this manager, a different monitor from the reviewModel lock
	 * taken in getItems and filterFor.
	 */
	@Override
	public synchronized void drawRef(@NotNull final RevisionId commitId, @NotNull final MarkdownWriter writer)
	{
		final PullRequestIndex reviewSet = reviewModel.getReviewSet();
		final PluginContext markdownSettings = reviewModel.getMarkdownSettings();

		// Draw pull requests.
		if (reviewSet != null && markdownSettings != null)
		{
			// Pull requests are drawn only when both the review set and the markdown settings
			// exist. Each request is followed by its getAssignees entries, each rendered as a
			// reply after two blank lines.
			final List requests = collectPullRequests(commitId, reviewSet);
			for (final NotePullRequest request : (List<NotePullRequest>) requests)
			{
				renderPullRequest(request, writer, commitId, markdownSettings);

				for (final NotePullRequestComment reply : (List<NotePullRequestComment>) request.getAssignees())
				{
					writer.newLines(2);
					renderReply(reply, writer, markdownSettings);
				}
			}
		}

		// Draw comments.
		final List comments = findComments(commitId);
		if (comments.isEmpty())
			return;

		for (final CommitColumnsListener networkComment : (List<CommitColumnsListener>) comments)
		{
			writer.newLines(2);
			// The 25 and 24 values are passed unchanged to renderClipped, the same pair
			// renderPullRequest gives applyClip. Only when renderClipped returns true does a line
			// break follow and refresh append the rest of the comment.
			if (CommentUtils.renderClipped(networkComment, writer, new DateFormatter(services.getHostKeys()), 25, 24))
			{
				writer.newLines(1);
				networkComment.refresh(writer);
			}
		}
	}

	@NotNull
	public List getReviewComments(@NotNull final RevisionId commitId)
	{
		// Returns the line comments of every commented file of one revision. It is empty when the
		// model is not ready or has no comment map.
		if (!reviewModel.isReady())
			return Collections.emptyList();

		final CommentLineMap commentMap = reviewModel.getCommentMap();
		if (commentMap == null)
			return Collections.emptyList();

		final List result = new ArrayList();
		for (final FilePath filePath : (Set<FilePath>) commentMap.getLineKeys(commitId))
			result.addAll(commentMap.getComments(commitId, filePath));

		return result;
	}

	@Nullable
	@Override
	public String describe(@NotNull final Comment comment)
	{
		if (!reviewModel.isReady())
			return null;

		// Only CommentItem2 carries author info, so any other Comment type yields null.
		if (!(comment instanceof CommentItem2))
			return null;

		final CommentItem2 commentItem = (CommentItem2) comment;
		return commentItem.getInfo().getAuthor().getName();
	}

	@Override
	public boolean isRefVisible(@NotNull final RevisionId commitId)
	{
		return reviewModel.isReady();
	}

	@Override
	public boolean isRefAllowed(@NotNull final RevisionId commitId, @NotNull final BranchContext branchContext)
	{
		if (!reviewModel.isReady())
			return false;

		// Opens the add-comment dialog for the whole commit, with no file or line, as a side
		// effect, and then reports true.
		addCommentAction(commitId, null, null, branchContext);
		return true;
	}

	@NotNull
	@Override
	public List queryComments(@NotNull final RepositoryNode repositoryNode)
	{
		if (!reviewModel.isReady())
			return Collections.emptyList();

		// Produces exactly one add-comment action for the node's revision with no file or line;
		// checkNotNull rejects a node without an object id.
		return Collections.singletonList(createAddCommentAction(Preconditions.checkNotNull(repositoryNode.getObjectId()), null, null));
	}

	@Override
	public boolean deleteComments(@NotNull final List someComments)
	{
		if (!reviewModel.isReady())
			return false;

		// Entries that are not CommentItem2 are dropped. If none remain, the call reports success
		// without opening any confirmation or task.
		final List<CommentItem2> comments = new ArrayList<>();
		for (final Comment someComment : (List<Comment>) someComments)
		{
			if (someComment instanceof CommentItem2)
				comments.add((CommentItem2) someComment);
		}

		if (comments.isEmpty())
			return true;

		confirmDelete(comments);
		return true;
	}

	@Override
	public boolean editComment(@NotNull final Comment comment)
	{
		if (!reviewModel.isReady())
			return false;

		if (!(comment instanceof CommentItem2))
			return false;

		startEdit((CommentItem2) comment);
		return true;
	}

	@Override
	public boolean canReply(@NotNull final Comment comment)
	{
		return reviewModel.isReady() && comment instanceof CommentItem2;
	}

	@Override
	public boolean reply(@NotNull final Comment comment)
	{
		if (!canReply(comment))
			return false;

		startReply((CommentItem2) comment);
		return true;
	}

	@Override
	public void addListener(@NotNull final ChangeListener listener)
	{
		// The listener is not registered directly; it is wrapped in a ResultForwarder that holds
		// this manager and is added to the model.
		reviewModel.addChangeListener(new ResultForwarder(this, listener));
	}

	@NotNull
	public List getCommentsFor(@NotNull final SelectionState state)
	{
		if (!reviewModel.isReady())
			return Collections.emptyList();

		final CommentLineMap commentMap = reviewModel.getCommentMap();
		if (commentMap == null)
			return Collections.emptyList();

		// Looks up the comments for the selection's commit and file pair directly in the map.
		return commentMap.getComments(state.getCommit(), state.getFile());
	}

	@Override
	public boolean handleClick(@NotNull final ListItem item, @NotNull final MarkdownBuffer buffer)
	{
		if (!reviewModel.isReady())
			return false;

		if (!(item instanceof PositionedCommentItem))
			return false;

		final PositionedCommentItem active = (PositionedCommentItem) item;
		// A fresh DateFormatter is built from the host keys on every click.
		CommentDrawer.drawComment(active, buffer, new DateFormatter(services.getHostKeys()));
		return true;
	}

	@Override
	public boolean handleKey(@NotNull final ListItem item, @NotNull final MenuBuilder menu)
	{
		if (!reviewModel.isReady())
			return false;

		if (!(item instanceof PositionedCommentItem))
			return false;

		final PositionedCommentItem active = (PositionedCommentItem) item;

		// Reply is always enabled; Edit is enabled only for resolved items, matching the branch in
		// canHandle.
		menu.add(applyVisibility(new UndoTask(this, Messages.get("Reply"), active), true));
		menu.addSeparator();
		// Delete is added without changing its enabled state, unlike Reply and Edit.
		menu.add(applyVisibility(new RedoTask(this, Messages.get("Edit Comment"), active), active.isResolved()));
		menu.add(new DeleteReviewCommentItem(this, Messages.get("Delete Comment"), active));
		return true;
	}

	@Override
	public boolean handleEvent(@NotNull final Object state, int index, @NotNull final MenuBuilder menu)
	{
		if (!reviewModel.isReady())
			return false;

		// The state must be a SelectionState, or the cast throws. The row index becomes the line
		// number stored in the add-comment action.
		final SelectionState selectionState = (SelectionState) state;
		menu.add(createAddCommentAction(selectionState.getCommit(), selectionState.getFile(), Integer.valueOf(index)));
		return true;
	}

	@Override
	public boolean paint(int y, int width, final ListItem item, final GC gc)
	{
		if (!reviewModel.isReady())
			return false;

		if (!(item instanceof PositionedCommentItem))
			return false;

		final PositionedCommentItem v = (PositionedCommentItem) item;
		final CommentInfo comment = v.getInfo();
		// Comments whose position moved are drawn in blue and all others in black.
		Color color = v.hasNewPosition() ? gc.getDevice().getSystemColor(SWT.COLOR_BLUE) : gc.getDevice().getSystemColor(SWT.COLOR_BLACK);

		final StringBuilder sb = new StringBuilder();
		if (showCommentIds)
		{
			sb.append("(");
			sb.append(comment.getId());
			sb.append(") ");
		}
		// Newlines are flattened to spaces so the whole comment fits one row.
		sb.append(Strings.sanitize(comment.getText()).replace("\n", " "));
		// The right-aligned label holds the author and time, plus the editor and edit time when
		// the comment was edited.
		String date = comment.getAuthor().getName() + " at " + services.getHostKeys().getDateTimeFormat().format(comment.getAuthor().getWhen());
		if (comment.getEditor() != null)
			date += ", updated by " + comment.getEditor().getName() + " at " + services.getHostKeys().getDateTimeFormat().format(comment.getEditor().getWhen());
		final int dw = gc.textExtent(date).x;
		// The text gets the row width minus the label width minus a 20 pixel gap. For example, a
		// width of 600 with a 180-wide label leaves 400 pixels before clipping.
		final String ellipsized = ellipsizer.clip(sb.toString(), width - dw - 20, gc);
		gc.setForeground(color);
		// The indent grows by 20 pixels per reply level, so replies sit under their parents.
		final int indent = getIndent(v);
		gc.drawText(ellipsized, indent, y, true);
		gc.drawText(date, width - dw, y, true);
		// Comments at an old location are struck through with a line at half the text height,
		// spanning exactly the clipped text.
		if (v.hasOldLocation())
		{
			final Point extent = gc.textExtent(ellipsized);
			final int strikeoutLoc = indent + extent.x;
			final int ypos = y + extent.y / 2;
			gc.drawLine(indent, ypos, strikeoutLoc, ypos);
		}
		return true;
	}

	@Override
	public boolean canHandle(@NotNull final ListItem item)
	{
		if (!reviewModel.isReady() || !(item instanceof PositionedCommentItem))
			return false;

		final PositionedCommentItem active = (PositionedCommentItem) item;
		// Resolved items open the edit dialog and others the reply dialog, the same split that
		// handleKey uses for enabling Edit.
		if (active.isResolved())
			startEdit((CommentItem2) active);
		else
			startReply(active);
		return true;
	}

	@Override
	public boolean isActive()
	{
		return reviewModel.isReady();
	}

	@Override
	public boolean isEnabled()
	{
		return reviewModel.isReady();
	}

	@Override
	public boolean canPush(@NotNull final RefName base, @Nullable final RefName branch)
	{
		if (!reviewModel.isReady())
			return false;

		// Only a base that is a local or remote branch allows creating a pull request.
		return base.isLocalOrRemoteBranch();
	}

	@Override
	public boolean updateRef(@NotNull final BranchContext repositoryContext, @NotNull final RefName base, @Nullable final RefName branch)
	{
		if (!reviewModel.isReady())
			return false;

		// A given branch takes precedence; without one, the pull request is created from the base
		// ref.
		if (branch != null)
			PullRequestCreator.createPullRequest(repositoryContext, branch, uiContext, services);
		else
			PullRequestCreator.createPullRequest(repositoryContext, base, uiContext, services);
		return true;
	}

	@Override
	public void showPushDialog(@NotNull final List refTargets, @NotNull final ContextMenu menuTarget, @NotNull final ActionGroupMenu menu)
	{
		// Delegates to the menu builder, passing the repository of the current log.
		contextMenus.addMenuItems(refTargets, menuTarget.getBuilder(), repositoryAccess.getLog().getRepository(), menu);
	}

	@Override
	public List findRemotes(@NotNull final RepositoryNode node)
	{
		// Returns null while the model is not ready and an empty list otherwise, so callers must
		// handle both.
		if (!reviewModel.isReady())
			return null;

		return Collections.emptyList();
	}

	@Nullable
	@Override
	public String describe(@NotNull final RevisionId commit)
	{
		return null;
	}

	@Override
	public void addListener2(@NotNull final ChangeListener listener)
	{
	}

	@Override
	public boolean isSelected()
	{
		return reviewModel.isReady();
	}

	@Override
	public void removeListener(final ChangeListener listener)
	{
		reviewModel.addChangeListener(new ConfirmForwarder(this, listener));
	}

	@Override
	public boolean isEnabled2()
	{
		// This method and setEnabled read and write the model's show-resolved flag.
		return reviewModel.isShowResolved();
	}

	@Override
	public void setEnabled(boolean newValue)
	{
		reviewModel.setShowResolved(newValue);
	}

	@Override
	public void populate(final ChangeListener listener)
	{
		reviewModel.addSelectionListener(new CancelForwarder(this, listener));
	}

	public void setEventBus(@Nullable final CommitSelectionListener eventBus)
	{
		this.eventBus = eventBus;
	}

	@Override
	public boolean isSelected(@NotNull final String linkTarget)
	{
		// The links are built in renderPullRequest as the prefix followed by "<request
		// id>;<version sha>". The part after the prefix is split on ";", and fewer than two parts
		// makes get(1) throw.
		if (linkTarget.startsWith("norterex://selectPullRequestVersion?"))
		{
			final List values = Strings.split(linkTarget.substring("norterex://selectPullRequestVersion?".length()), ";", false);
			final NoteId requestNodeId = NoteId.parse((String) values.get(0));
			final RevisionId versionSha = Shas.parse((String) values.get(1));

			// Validate node.
			final PullRequestIndex reviewSet = reviewModel.getReviewSet();
			NotePullRequest request = null;
			// The request must be found in the current review set by its id; otherwise nothing is
			// selected.
			if (requestNodeId != null && reviewSet != null)
				request = reviewSet.findByHead(requestNodeId, true);

			if (request != null)
			{
				// Mark version as selected and visible.
				reviewModel.markVisible(versionSha);

				// Route to given node.
				eventBus.onSelect(new SelectionRequest(versionSha, SelectionMode.SET));
			}
			// Any link with this prefix counts as handled, whether or not a request matched; all
			// other links return false.
			return true;
		}
		return false;
	}

	@NotNull
	private List findComments(@NotNull final RevisionId commitId)
	{
		if (!reviewModel.isReady())
			return Collections.emptyList();

		// No lock is taken here. filterFor calls this while holding the model's monitor, while
		// drawRef holds only this manager's.
		final Map threadsByNode = reviewModel.getThreadsByNode();
		if (threadsByNode == null)
			return Collections.emptyList();

		final List comments = (List) threadsByNode.get(commitId);
		if (comments == null)
			return Collections.emptyList();

		// Callers get a read-only view of the model's list rather than the list itself.
		return Collections.unmodifiableList(comments);
	}

	private ActionItem createAddCommentAction(@NotNull final RevisionId commitId, @Nullable final FilePath filePath, @Nullable final Integer line)
	{
		final BranchContext branchContext = repositoryAccess.getLog().getRepository();
		// The branch context is read from the current log when the action is created and stays
		// bound to it.
		return new ApplyCommentTask(this, Messages.get("Add Review Comment"), commitId, filePath, line, branchContext);
	}

	void addCommentAction(final RevisionId commit, @Nullable final FilePath filePath, @Nullable final Integer line, final BranchContext branchContext)
	{
		final ActionContext actionContext = uiContext.getActionContext();
		// The dialog is built from the settings store and receives an action bound to the commit,
		// optional line and file, and repository.
		final AddCommentDialog addCommentDialog = AddCommentDialog.createAddComment(services.getSettings().getSettingsStore(), actionContext);
		addCommentDialog.setAction(new AddCommentAction3(this, addCommentDialog, commit, line, filePath, branchContext, actionContext));
	}

	private ActionItem applyVisibility(final ActionItem item, final boolean isEnabled)
	{
		item.setEnabled(isEnabled);
		return item;
	}

	final void confirmDelete(final List comments)
	{
		final BranchContext branchContext = repositoryAccess.getLog().getRepository();
		final ActionContext ui = uiContext.getActionContext();
		// Deletion runs as a CollectNotesTask registered with the operation filter under a "Delete
		// Comment" prefix filter.
		uiContext.getOperationFilter().register(new CollectNotesTask(this, branchContext, ui, comments), new PrefixFilter("Delete Comment"));
	}

	void startEdit(final CommentItem2 item)
	{
		final BranchContext repository = repositoryAccess.getLog().getRepository();
		final CommentInfo comment = item.getInfo();
		final ActionContext actionContext = uiContext.getActionContext();
		final AddCommentDialog dialog = AddCommentDialog.createEditComment(services.getSettings().getSettingsStore(), actionContext);
		// The edit dialog is pre-filled with the current text, whereas the reply dialog in
		// startReply starts empty.
		dialog.setText(item.getText());
		dialog.setAction(new SaveEditedCommentAction(this, dialog, repository, actionContext, comment));
	}

	void startReply(final CommentItem2 item)
	{
		final BranchContext repository = repositoryAccess.getLog().getRepository();
		final CommentInfo comment = item.getInfo();
		final ActionContext actionContext = uiContext.getActionContext();
		final AddCommentDialog dialog = AddCommentDialog.createReplyComment(services.getSettings().getSettingsStore(), actionContext);
		dialog.setAction(new AddCommentMenuAction(this, dialog, repository, actionContext, comment));
	}

	/**
	 * Renders a comment section containing details of the given pull request.
	 */
	private void renderPullRequest(@NotNull final NotePullRequest request, @NotNull final MarkdownWriter writer, @NotNull final RevisionId commitId,
		@NotNull final PluginContext markdownSettings)
	{
		writer.newLines(2);

		// The header uses clipped styling, and the previous spec is restored afterwards so later
		// text is unaffected.
		final ColorSpec oldSpec = CommentUtils.applyClip(writer, 25, 24);
		writer.write("Pull request from ");
		writer.writeBold(request.getTarget().getShortName());
		writer.write(" to ");
		writer.writeBold(request.getSource().getShortName());
		writer.write(" ('");
		writer.write(request.getRepository().getId());
		writer.write("')");
		CommentUtils.restoreClip(writer, oldSpec);

		// The color is reset so the markdown description renders in default colors.
		writer.setColor((ColorSpec) null);
		// Render description.
		writer.newLines(1);
		MarkdownRenderer.renderTo(request.getPullRequest().getNote().getContent(), writer, markdownSettings);

		final RepositoryView log = repositoryAccess.getLog();
		final List<RevisionId> missing = new ArrayList<>();
		final List<RepositoryNode> present = new ArrayList<>();
		// Every head is listed, but reachable heads only when the model has annotated them.
		// Revisions not found in the log go to missing instead of present.
		for (final RevisionId sha : (List<RevisionId>) request.getHeads())
		{
			final RepositoryNode node = log.findRevision(sha);
			if (node == null)
			{
				missing.add(sha);
				continue;
			}
			present.add(node);
		}
		for (final RevisionId sha : (List<RevisionId>) request.getReachableHeads())
		{
			if (!reviewModel.isAnnotated(sha))
				continue;

			final RepositoryNode node = log.findRevision(sha);
			if (node == null)
			{
				missing.add(sha);
				continue;
			}
			present.add(node);
		}
		// Present versions are sorted by DateComparator, while missing ones keep the order in
		// which they were found.
		Collections.sort(present, DateComparator.INSTANCE);

		// Skip footer if no interesting information is available.
		if (present.size() <= 1 && missing.isEmpty())
			return;

		// Render versions and authors.
		writer.newLines(2);
		writer.writeBold("Versions");
		for (final RepositoryNode node : present)
		{
			final RevisionId sha = Preconditions.checkNotNull(node.getObjectId());
			writer.newLines(1);
			writer.write("\u2022 ");
			// The version being viewed is shown in bold. Every other version is a link that
			// isSelected(String) turns into a selection of that revision.
			if (ObjectUtil.equal(sha, commitId))
				writer.writeBold(ShaShortener.shorten(sha));
			else
				writer.writeLink(ShaShortener.shorten(sha), "norterex://selectPullRequestVersion?" + request.getRepository() + ";" + sha.getSha());

			final GitLogEntry logEntry = (GitLogEntry) node.getAnnotation();
			if (logEntry != null)
			{
				// Render date.
				final Date date = logEntry.getCommitTime();
				if (date != null)
				{
					writer.write(" from ", 16);
					writer.write(new DateFormatter(services.getHostKeys()).formatShort(date));
				}

				// Render author.
				writer.write(" by ", 16);
				final String author = logEntry.getAuthor();
				final String committer = logEntry.getCommitter();
				// With both names, the author's name links to the committer's mail target. Each
				// continue skips the "<unknown>" fallback, which is written only when both are
				// null.
				if (author != null && committer != null)
				{
					writer.writeLink(author, "norterex://mailto?" + committer);
					continue;
				}
				if (committer != null)
				{
					writer.writeLink(committer, "norterex://mailto?" + committer);
					continue;
				}
				if (author != null)
				{
					writer.write(author);
					continue;
				}
				writer.write("<unknown>");
			}
		}
		for (final RevisionId sha : missing)
		{
			writer.newLines(1);
			writer.write("\u2022 ");
			writer.write(ShaShortener.shorten(sha));
			writer.write(" (not yet pulled or not present anymore, try pulling branch ", 16);
			writer.write(request.getTarget().getShortName());
			writer.write(")", 16);
		}
	}

	private void renderReply(@NotNull final NotePullRequestComment reply, @NotNull final MarkdownWriter writer, @NotNull final PluginContext markdownSettings)
	{
		// The reply header is drawn in light gray, and the color is reset before the markdown
		// body.
		writer.setColor(new ColorSpec(RgbColor.LIGHT_GRAY));

		PullRequestCommentView.renderHeader(reply, writer, services.getRemotes());
		writer.setColor((ColorSpec) null);

		writer.newLines(1);
		MarkdownRenderer.renderTo(reply.getText(), writer, markdownSettings);
	}

	@NotNull
	private static List collectPullRequests(@NotNull final RevisionId commitId, @NotNull final PullRequestIndex reviewSet)
	{
		final List result = new ArrayList();
		for (final NotePullRequest pullRequest : (Collection<NotePullRequest>) reviewSet.getAll(true))
		{
			// A request matches when the commit is one of its heads or reachable heads. Matches
			// are sorted by PullRequestDateComparator.
			if (pullRequest.getHeads().contains(commitId) || pullRequest.getReachableHeads().contains(commitId))
				result.add(pullRequest);
		}

		Collections.sort(result, PullRequestDateComparator.INSTANCE);
		return result;
	}

	private static int getIndent(final PositionedCommentItem item)
	{
		// The recursion depth equals the length of the reply chain: a top-level comment gets 0,
		// and a reply to a reply gets 40.
		final PositionedCommentItem parent = item.getReplyTarget();
		if (parent == null)
			return 0;

		return 20 + getIndent(parent);
	}

	@Override
	public List collectFor(final Object state)
	{
		// The state must be a SelectionState, or the cast throws.
		return getCommentsFor((SelectionState) state);
	}
}
