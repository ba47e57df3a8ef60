/*
 * Keeps, for each repository directory, the set of pull request records that comment sources
 * deliver, and marks the refs targeted by resolved pull requests with an annotation naming the
 * provider. Sources report through setComments, which must run on the SWT thread, stores or drops
 * the set for that directory and then recomputes annotations through fireChanged. fireChanged also
 * runs on ref graph selection changes, through the listener registered in the constructor. Loading
 * a source first clears the stored set for its repository, and updateState drops every cache and
 * set at once.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

public abstract class PullRequestCommentManager extends HostingProviderModel
{
	private final RefGraphModel reader;
	private final RepositoryOpener opener;
	private final ActionContext notifier;
	/**
	 * Keyed by BranchContext.getFile() of each repository; each value is a copy of the collection
	 * passed to setComments.
	 */
	private final Map<File, Set<PullRequestRecord>> commentsByFile = new HashMap();

	protected PullRequestCommentManager(@NotNull List<PullRequestCommentSource> list, @NotNull RepositoryContext4 context, @NotNull RefGraphModel refGraphModel, @NotNull RepositoryOpener opener, @NotNull ActionContext actionContext)
	{
		super(list, context, refGraphModel);
		this.reader = refGraphModel;
		this.opener = opener;
		this.notifier = actionContext;
		refGraphModel.addListener(new CommentRefreshListener(this));
		addChangeListener(new CommentModelListener(this));
	}

	protected boolean hasComments(PullRequestCommentSource handler)
	{
		// The handler is ignored: every source is accepted as soon as any repository has stored
		// records, so the answer depends on shared state rather than on the source.
		return !this.commentsByFile.isEmpty();
	}

	protected void runSource(@NotNull BranchContext context, @NotNull PullRequestCommentSource handler)
	{
		// Passing a null collection removes this repository's records, so stale annotations vanish
		// before the source's new results arrive.
		setComments(context, null, false, null);
	}

	@NotNull
	protected CommentFetcher createTask(@NotNull BranchContext context, boolean refreshTimer, Set set, @NotNull PullRequestCommentSource source, @NotNull RepositoryContext4 repositoryContext)
	{
		return source.createTask(context, refreshTimer, set, this.opener, this, repositoryContext, this.notifier);
	}

	@Override
	protected boolean isLoadingAllowed()
	{
		return true;
	}

	// Marks the refs of resolved pull requests of the current repository with the provider's annotation.
	final void fireChanged()
	{
		// Every ref is indexed by name for the lookup below, and each existing
		// IncomingPullRequestsSection annotation is removed first, so refs no longer targeted lose
		// their mark.
		List<CommitLogEntry> rows = this.reader.getRefs();
		Map<RefName, CommitLogEntry> map = new HashMap();
		for (CommitLogEntry ref : rows) {
			map.put(ref.getRef(), ref);
			if (ref.getAnnotation() instanceof IncomingPullRequestsSection) {
				ref.setAnnotation((BranchDecorator) null);
			}
		}
		// Without an open repository or stored records for it, the refs stay cleared but the
		// method returns before the model refresh at the end.
		BranchContext repository = getRepository();
		if (repository == null) {
			return;
		}
		Set<PullRequestRecord> requests = this.commentsByFile.get(repository.getFile());
		if (requests == null) {
			return;
		}
		RepositoryConfig2 config = repository.getConfig();
		for (PullRequestRecord record : requests) {
			PullRequest pr = record.getPullRequest();
			// Only resolved records mark a ref; the row is located from the target anchor using
			// the name map and repository config, and a record with no matching row is skipped.
			if (record.isResolved()) {
				CommitLogEntry row = AbstractPullRequestManager.findEntry(pr.getTargetAnchor(), map, config);
				if (row != null) {
					// The provider is required to be non-null at this point.
					PullRequestCommentSource provider = (PullRequestCommentSource) Preconditions.checkNotNull(getProvider());
					row.setAnnotation(new IncomingPullRequestsSection(provider.getName()));
				}
			}
		}
		this.reader.refresh();
	}

	public void updateState()
	{
		// Because the map is emptied before fireChanged, that call only strips old annotations and
		// adds none.
		clearCaches();
		this.commentsByFile.clear();
		fireChanged();
	}

	public void setComments(@NotNull BranchContext context, Collection<PullRequestRecord> collection, boolean force, String message)
	{
		// Guards that the caller is on the SWT thread, since this mutates the map and drives a ref
		// graph refresh.
		SwtThreads.checkSwtThread();
		File file = context.getFile();
		// A null collection removes the repository's entry; otherwise the entry is replaced by a
		// copy, so duplicates collapse and later changes to the caller's collection are not seen.
		if (collection != null) {
			this.commentsByFile.put(file, new HashSet(collection));
		} else {
			this.commentsByFile.remove(file);
		}
		fireChanged();
		setMessage(message, false, force);
	}

	@Override
	protected void loadProvider(BranchContext branchContext, PullRequestHandler k)
	{
		runSource(branchContext, (PullRequestCommentSource) k);
	}

	@Override
	protected CommentFetcher createLoader(BranchContext branchContext, boolean refreshTimer, Set set, PullRequestHandler k, RepositoryContext4 repositoryContext)
	{
		return createTask(branchContext, refreshTimer, set, (PullRequestCommentSource) k, repositoryContext);
	}

	@Override
	protected boolean accepts(PullRequestHandler k)
	{
		return hasComments((PullRequestCommentSource) k);
	}
}
