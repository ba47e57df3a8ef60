/*
 * Acts as the commit list's pull command. The base class asks isApplicable whether the model
 * qualifies and calls execute, which pulls the one ref the model reports as selected. The
 * PullController is built once in the constructor from the repository, remote, workspace and
 * callback objects, and only after that does the action listen to the model.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Pulls the branch of the log's working tree: the commit list's Pull action.
 */
final class BranchCommitAction extends CommitActionBase<CommitListModel2> {

	/**
	 * Built once in the constructor and reused for every pull this action starts.
	 */
	private final PullController controller;

	public BranchCommitAction(@NotNull RepositoryState4 repoState, @NotNull RepoAccessor repoAccessor,
	                          @NotNull StashOptionsOwner workspace, @NotNull ActionCallback callback,
	                          @NotNull CommitListModel2 model, @NotNull AppliedContext ctx, @NotNull Config2 config,
	                          @NotNull HostingProviderRegistry providers, @NotNull FileActionHandler monitor,
	                          @NotNull Enablement enablement) {
		super(model);
		controller = new PullController(repoState, repoAccessor, new RemoteSetup(ctx, providers, config), workspace,
		                                callback, ctx, monitor, enablement);
		// Registration comes after the controller is built, so model callbacks never see it unset.
		model.addListener(this);
	}

	/**
	 * Only a working tree has a branch to pull into.
	 */
	@Override
	protected boolean isApplicable(@NotNull CommitListModel2 model) {
		return model.isWorkingTree();
	}

	@Override
	protected void execute(@NotNull CommitListModel2 model) {
		// The selected ref is wrapped in a one-element set, so each call pulls exactly one ref.
		controller.pull(Collections.singleton(model.getSelectedRef(true)));
	}
}
