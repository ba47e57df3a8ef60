/*
 * Menu action that saves working-copy changes as a named shelve. It is enabled only with a single
 * selected working copy, and matchBridge also requires the filter to match and the state to be
 * unmodified or rebasing. Selecting it first asks requireExtensions for the shelve extension,
 * passing a ShelveRunnable that leads to startShelve. startShelve then either handles an
 * in-progress unshelve or opens ShelveNameDialog.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ShelveAction extends ExtensionAwareAction {

    public ShelveAction(@NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest request) {
        super(presenter, request);
        presenter.addListener(this);
    }

    protected boolean hasShelveTarget(@NotNull ChangesPresenter presenter) {
        return presenter.getSingleSelected() != null;
    }

    protected boolean isShelvable(@NotNull ChangesPresenter presenter) {
        RepoStatus status = presenter.getBranchState();
        // A modified state is allowed only while rebasing; matchFiltered must hold in every case.
        return matchFiltered(presenter) && (!status.isModified() || status.isRebasing());
    }

    protected void shelveChanges(@NotNull ChangesPresenter presenter) {
        WorkingCopy workingCopy = Preconditions.checkNotNull(presenter.getSingleSelected());

        final ActionContext owner = request.getActionContext();
        // The actual shelving starts from the ShelveRunnable handed to requireExtensions rather
        // than from here.
        requireExtensions(workingCopy, Collections.singleton(ExtensionEntry.SHELVE), StashTexts.getSaveStashName(), request,
                          new ShelveRunnable(this, presenter, workingCopy, owner));
    }

	@Override
	protected boolean include(final Ancestor ancestor) {
		return hasShelveTarget((ChangesPresenter) ancestor);
	}

	@Override
	protected boolean matchBridge(final Object selection) {
		return isShelvable((ChangesPresenter)selection);
	}

	@Override
	protected void onItemSelected(Object selection) {
		shelveChanges((ChangesPresenter)selection);
	}

	final void startShelve(ChangesPresenter presenter, WorkingCopy workingCopy, ActionContext owner) {
	    // A working copy in the middle of an unshelve cannot be shelved, so the user is offered
	    // Continue or Abort instead.
	    if (workingCopy.getRepositoryType() == RepositoryState2.UNSHELVING) {
	        UnshelveAction.confirmUnshelve(true, true, workingCopy, request);
	        return;
	    }

	    // The existing shelve names fill the dialog's combo and let it detect a clash with an
	    // existing name.
	    List shelves = presenter.getViewState().getNames();
	    ShelveNameDialog dialog = new ShelveNameDialog(shelves, owner);
	    dialog.open(new ShelveCallback(this, dialog, workingCopy));
	}
}
