/*
 * Menu action that drops one or more shelves after confirmation. include enables it only when the
 * presenter's view holds shelves, and matchBridge requires a clean state or selected log entries.
 * When it is selected, dropShelves reads the selected log entries, collects their shelf names and
 * opens a confirm dialog. If the user confirms, the dialog's callback queues a DropShelveTask for
 * the selected working copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DropShelveAction extends ExtensionAwareAction {

    public DropShelveAction(@NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest request) {
        super(presenter, request);
        presenter.addListener(this);
    }

    protected boolean hasShelves(@NotNull ChangesPresenter presenter) {
        return presenter.getViewState().hasEntries();
    }

    protected boolean isDroppable(@NotNull ChangesPresenter presenter) {
        RepoStatus status = presenter.getBranchState();
        // True for an unmodified branch state, or for a modified one as long as at least one log
        // entry is selected.
        return !status.isModified() || status.hasLogEntries();
    }

    protected void dropShelves(@NotNull ChangesPresenter presenter) {
        List list = presenter.getBranchState().getLogEntries();
        int count = list.size();

        // With nothing selected there is nothing to drop, so only a hint is shown and no dialog
        // opens.
        if (count == 0) {
            presenter.setShelfName("Select the shelve to drop.");
            return;
        }

        WorkingCopy workingCopy = Preconditions.checkNotNull(presenter.getSingleSelected());

        List names = new ArrayList(list.size());
        ShelfNode node;

        // The loop's update clause runs after the body, so each entry is first cast to ShelfNode
        // and then its shelf name is added. For example, selected shelves "a" and "b" give the
        // names ["a", "b"].
        for (Iterator iterator = list.iterator(); iterator.hasNext(); names.add(node.getShelf().getName()))
            node = (ShelfNode) iterator.next();

        ActionContext owner = request.getActionContext();
        // The count drives both the prompt and the title, so two selected shelves give the plural
        // wording.
        ConfirmDialog confirmDialog = new ConfirmDialog(StashTexts.getDropStashName(), StashTexts.getDropPrompt(count),
                                             StashTexts.getLostWarning(), StashTexts.getDropTitle(count),
                                             true, null, owner);

        confirmDialog.open(new DropShelveCallback(this, workingCopy, names));
    }

	@Override
	protected boolean include(final Ancestor ancestor) {
		return hasShelves((ChangesPresenter) ancestor);
	}

	@Override
	protected boolean matchBridge(final Object selection) {
		return isDroppable((ChangesPresenter)selection);
	}

	@Override
	protected void onItemSelected(Object selection) {
		dropShelves((ChangesPresenter)selection);
	}
}
