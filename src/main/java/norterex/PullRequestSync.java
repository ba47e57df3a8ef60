/*
 * Hosting model that loads pull requests through PullRequestFilter providers. It uses the graph
 * log controller both to find the current repository and to refresh it before loading. Loading a
 * provider only applies its filter, while fetch tasks are built by the filter with this model as
 * callback. A provider is accepted only while its filter is enabled. accept receives remote
 * identities and runs a separate task for each matching pair of filter and identity.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PullRequestSync extends HostingProviderModel implements CommentListener
{
	private final List<PullRequestFilter> filters;
	private final RepositoryContext4 context;
	private final GraphLogController repoContext;
	private final RepositoryOpener opener;
	private final ActionContext notifier;

	public PullRequestSync(@NotNull List<PullRequestFilter> list, @NotNull RepositoryContext4 repositoryContext, @NotNull RefGraphModel refGraphModel, GraphLogController graphLogController, RepositoryOpener opener, ActionContext actionContext)
	{
		super(list, repositoryContext, refGraphModel);
		this.filters = list;
		this.context = repositoryContext;
		this.repoContext = graphLogController;
		this.opener = opener;
		this.notifier = actionContext;
	}

	protected void runFilter(@NotNull BranchContext context, @NotNull PullRequestFilter filter)
	{
		filter.apply();
	}

	@NotNull
	protected CommentFetcher createTask(@NotNull BranchContext context, boolean refreshTimer, Set<RemoteIdentity> set, @NotNull PullRequestFilter filter, @NotNull RepositoryContext4 repositoryContext)
	{
		CommentFetcher task = filter.createTask(context, refreshTimer, set, this.opener, this, repositoryContext, this.notifier);
		return task;
	}

	protected boolean accepts(PullRequestFilter filter)
	{
		return filter.isEnabled();
	}

	@Override
	protected BranchContext getRepository()
	{
		return this.repoContext.createCallbacks().getRepositoryView().getRepository();
	}

	@Override
	protected boolean isLoadingAllowed()
	{
		try {
			// Everything is refreshed before loading starts; a cancelled refresh still permits
			// loading.
			this.repoContext.refreshAll(TextSink.NONE, CancelToken.NONE);
			return true;
		} catch (ProcessCancelledException ex) {
			// a cancelled refresh does not prevent loading
			return true;
		} catch (ProcessException ex) {
			// Any other failure is reported without blocking this thread, and loading is refused.
			ErrorDialogs.showErrorAsync(ex, false, this.notifier);
			return false;
		}
	}

	@Override
	protected void loadProvider(BranchContext branchContext, PullRequestHandler k)
	{
		runFilter(branchContext, (PullRequestFilter) k);
	}

	@Override
	protected CommentFetcher createLoader(BranchContext branchContext, boolean refreshTimer, Set set, PullRequestHandler k, RepositoryContext4 repositoryContext)
	{
		return createTask(branchContext, refreshTimer, set, (PullRequestFilter) k, repositoryContext);
	}

	@Override
	protected boolean accepts(PullRequestHandler k)
	{
		return accepts((PullRequestFilter) k);
	}

	@Override
	public void accept(Set set)
	{
		// The repository is resolved once here and shared by every task this call starts.
		BranchContext repository = this.repoContext.createCallbacks().getRepositoryView().getRepository();
		for (PullRequestFilter filter : this.filters) {
			// The raw set must hold only RemoteIdentity items. Filters form the outer loop, so two
			// filters that both match one identity start two separate tasks.
			for (RemoteIdentity identity : (Set<RemoteIdentity>) set) {
				if (filter.matches(identity)) {
					// Each task is limited to a single identity and runs with refreshTimer set to
					// false.
					runLoader(repository, createTask(repository, false, Collections.singleton(identity), filter, this.context));
				}
			}
		}
	}
}
