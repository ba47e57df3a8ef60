/*
 * Offers the relocate or repository-settings action for the current log selection and runs it. The
 * constructor subscribes the prompter to the log model; matchFiltered and include both decide
 * availability through isRelocatable, and handle dispatches to handleRelocation. A repository
 * marked missing gets a directory prompt answered by RepositoryLocationListener, and any other
 * gets a RepositorySettingsDialog whose OK action saves through RepositoryActionTask.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RelocationPrompter extends RepositoryOperations2<LogModel> {
	/**
	 * Package-visible so RepositoryLocationListener can update the view and the store after a new
	 * location is picked.
	 */
	final RepositoryView2 repositories;
	final RepositoryManager repositoryStore;

	public RelocationPrompter(@NotNull RepositoryView2 repositories, @NotNull LogModel logModel, @NotNull AppliedContext context, @NotNull RepositoryManager repositoryStore) {
		super(logModel, context);
		this.repositories = repositories;
		this.repositoryStore = repositoryStore;

		logModel.addListener(this);
	}

	@Override
	protected boolean matchFiltered(Object model) {
		return isRelocatable((LogModel) model);
	}

	protected boolean isRelocatable(@NotNull LogModel logModel) {
		// A single selected branch root is always relocatable; otherwise a tracked item that is the
		// root of its repository is, and no tracked item means not relocatable.
		if (logModel.getSingleBranch() != null) {
			return true;
		}

		TrackedItem trackedItem = logModel.getDirectorySelection().getSingleChange();
		if (trackedItem == null) {
			return false;
		}

		return trackedItem.getStatus().getPath().isRoot();
	}

	@Override
	protected void handle(Object model) {
		handleRelocation((LogModel) model);
	}

	protected void handleRelocation(@NotNull LogModel logModel) {
		Repository3 repository = logModel.getSingleBranch();
		if (repository == null) {
			// Relies on isRelocatable having passed: with no single branch there must be a single
			// tracked item, otherwise checkNotNull fails.
			repository = Preconditions.checkNotNull(logModel.getDirectorySelection().getSingleChange()).getFileInfo();
		}

		ActionContext dialogOwner = this.context.getActionContext();

		// A missing repository is relocated via a directory prompt; any other kind opens the
		// settings dialog instead.
		if (repository.getValidity() == RepositoryValidity.MISSING) {
			// The snapshot's first repository is the one relocated; with none the action ends
			// without a prompt.
			Repository4 repositoryRef = logModel.getSnapshot().getFirstRepo();
			if (repositoryRef == null) {
				return;
			}

			this.promptNewLocation(repositoryRef, dialogOwner);
			return;
		}

		// A null config ends the action without opening the dialog.
		GitConfig command = readConfig(repository, dialogOwner);
		if (command == null) {
			return;
		}

		RepositorySettingsDialog dialog = new RepositorySettingsDialog(command, repository.isRestricted(), dialogOwner);
		AbstractAction task = new RepositoryActionTask(this, command, dialog, dialogOwner);
		dialog.open(task);
	}

	@Override
	protected boolean include(Ancestor model) {
		return canHandle((LogModel) model);
	}

	protected boolean canHandle(@NotNull LogModel logModel) {
		return isRelocatable(logModel);
	}

	void promptNewLocation(Repository4 repository, ActionContext parent) {
	      CompletionHandler2 handler = new RepositoryLocationListener(this, repository, parent);
	      LocationPrompt.show(repository.getAbsoluteDirectory(), "If the repository has been relocated, select its new location.", parent, handler);
	   }
}
