/*
 * Menu and context-menu action for applying shelves. include requires a single working copy with
 * the shelve extension, existing shelves and fewer than two selected log entries. matchBridge
 * requires a clean state or selected entries. Both the menu path and the per-shelve context-menu
 * items lead to applyShelve. An unshelve already in progress sends the user to confirmUnshelve;
 * otherwise the Apply / Apply-and-drop prompt opens.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ContextMenuProvider;
import com.miratra.core.gui.MenuBuilder;

public final class UnshelveAction
	extends ExtensionAwareAction
	implements ContextMenuProvider {

	final ExtensionsRequest context;

    public UnshelveAction(@NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest context) {
        super(presenter, context);
        this.context = context;
        presenter.addListener(this);
    }

	// offers to continue and/or abort an unshelve operation that is still in progress
	public static void confirmUnshelve(boolean canContinue, boolean canAbort, @NotNull RepositoryFileMapper changeContext, @NotNull ExtensionsRequest request) {
		// At least one option must be offered; (false, false) fails here.
		Preconditions.checkArgument(canContinue || canAbort);

		// (true, false) opens a Continue-only prompt with ContinueUnshelveCallback.
		if (!canAbort) {
			Dialogs.confirm(StashTexts.getApplyStashName(), "Do you want to proceed with unshelving?",
							"There is currently an 'Unshelve'-operation in progress.", "Continue",
							false, request.getActionContext(), new ContinueUnshelveCallback(request, changeContext));
			return;
		}

		// (false, true) opens an Abort-only prompt; (true, true), which every shown caller passes,
		// opens the Continue/Abort prompt.
		if (!canContinue)
			Dialogs.confirm(StashTexts.getApplyStashName(), "Do you want to abort unshelving?",
							"There is currently an 'Unshelve'-operation in progress.", "Abort",
							true, request.getActionContext(), new AbortUnshelveCallback(request, changeContext));
		else
			Dialogs.confirm(StashTexts.getApplyStashName(), "How to proceed with unshelving?",
							"You may continue or abort the current 'Unshelve'-operation.", "Continue",
							"Abort", true, false, request.getActionContext(), new ContinueAbortCallback(request, changeContext));
	}

	@Override
	public ContextMenuProvider getMenuProvider() {
		return this;
	}

	protected boolean canUnshelve(@NotNull ChangesPresenter presenter) {
		WorkingCopy workingCopy = presenter.getSingleSelected();
		// Requires exactly one selected working copy with the shelve extension.
		if (workingCopy == null || !workingCopy.getSelection().contains(ExtensionEntry.SHELVE))
			return false;

		// Applicable only with shelves to apply and at most one selected log entry.
		return presenter.getViewState().hasEntries() && presenter.getBranchState().getLogEntries().size() < 2;
	}

	protected boolean isUnshelveAllowed(@NotNull ChangesPresenter presenter) {
		RepoStatus status = presenter.getBranchState();
		// Same rule as DropShelveAction.isDroppable: allowed when unmodified or when log entries
		// are selected.
		return !status.isModified() || status.hasLogEntries();
	}

	protected void unshelveSelected(@NotNull ChangesPresenter presenter) {
		// Falls back to the first shelve when no log entry is selected; canUnshelve made sure there
		// is one.
		ShelfNode node = presenter.getBranchState().getLogEntry();
		if (node == null)
			node = presenter.getViewState().getFirst();

		WorkingCopy workingCopy = Preconditions.checkNotNull(presenter.getSingleSelected());
		applyShelve(node.getShelf().getName(), workingCopy);
	}

	@Override
	public void showMenu(@NotNull Menu menu, Point point) {
		MenuBuilder menuBuilder = new MenuBuilder(false, menu);

		List shelves = ((ChangesPresenter)getPresenter()).getViewState().getNames();

		// Each name becomes its own ShelveMenuItem, added in the update clause after the name is
		// read; an empty list shows only a label.
		if (shelves.size() > 0) {
			String name;

			for (Iterator iterator = shelves.iterator(); iterator.hasNext(); menuBuilder.add(new ShelveMenuItem(this, name)))
				name = (String) iterator.next();

		} else {
			menuBuilder.addLabel("No shelve available");
		}

		menuBuilder.build();
	}

	void applyShelve(String name, WorkingCopy workingCopy) {
		// Continuing or aborting the pending unshelve takes priority over applying another shelve.
		if (workingCopy.getRepositoryType() == RepositoryState2.UNSHELVING) {
			UnshelveAction.confirmUnshelve(true, true, workingCopy, context);
			return;
		}

		ConfirmDialog optionDialog = ConfirmDialog.show(StashTexts.getApplyStashName(), "Do you want to apply the shelve?",
										   "You may opt to also get rid of the shelve after successful application.",
										   StashTexts.getApplyName(), StashTexts.getApplyAndDropName(),
										   true, false, context.getActionContext());
		// The callback keeps the name and working copy, so the button choice only decides whether
		// the shelve is dropped afterwards.
		optionDialog.open(new ApplyShelveCallback(this, name, workingCopy));
	}

	@Override
	protected boolean include(final Ancestor ancestor) {
		return canUnshelve((ChangesPresenter) ancestor);
	}

	@Override
	protected boolean matchBridge(final Object selection) {
		return isUnshelveAllowed((ChangesPresenter) selection);
	}

	@Override
	protected void onItemSelected(Object selection) {
		unshelveSelected((ChangesPresenter) selection);
	}
}
