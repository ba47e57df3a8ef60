/*
 * Menu action that marks conflicted files as resolved. When a single directory change is selected,
 * its conflicted files are collected through a ResolveCallback. Otherwise they are filtered
 * directly from the presenter's file list. Either path ends in showResolveDialog, which reports an
 * empty result or opens MarkResolvedDialog. Confirming that dialog queues a ResolveTask for the
 * chosen files.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

public final class ResolveAction extends ExtensionAwareAction {

	/**
	 * Only files with CONFLICT status count as resolvable.
	 */
	private static final Set resolvableTypes = FileStatusType.setOf(FileStatusType.CONFLICT);
	/**
	 * Used by canResolve as a fallback: the action is also enabled when the directory list
	 * contains any tracked or untracked entry.
	 */
	private static final Set resolveFlags = FileTrackingStatus.of(FileTrackingStatus.TRACKED, FileTrackingStatus.UNTRACKED);

	private final WindowSettings guiContext;
	final ExtensionsRequest actionContext;

	public ResolveAction(@NotNull ChangesPresenter presenter, @NotNull WindowSettings guiContext, @NotNull ExtensionsRequest actionContext) {
		super(presenter, actionContext);

		this.guiContext = guiContext;
		this.actionContext = actionContext;

		presenter.addListener(this);
	}

	protected void resolveFiles(@NotNull ChangesPresenter presenter) {
		ChangeSelection view = presenter.getDirectoryList();

        DirectoryChange currentChange = view.getSingleItem();
        if (currentChange != null) {
        	ChangeHandle handle = currentChange.getHandle();

			// the unresolved files of the current change are collected in the background first
			StatusTypeMatcher filter = new StatusTypeMatcher(resolvableTypes);
            actionContext.getCache().register(new ResolveCallback(this, filter, handle));
        } else {
			StatusTypeMatcher filter = new StatusTypeMatcher(resolvableTypes);
            // No single change is selected, so the conflicted entries are taken from the
            // presenter's current file list without a background step.
            ChangeList changes = ChangeList.fromQuery(presenter.getFileList(), filter);
            showResolveDialog(changes);
        }
    }

    protected boolean canResolve(@NotNull ChangesPresenter presenter) {
    	if (presenter.getFileList().hasStatusIn(resolvableTypes))
    		return true;
    	
        // Reached only when no listed file is in conflict; enablement then depends on the
        // directory list alone.
        return presenter.getDirectoryList().containsAny(resolveFlags);
    }

    void showResolveDialog(ChangeList changes) {
        // An empty list, for example a selected change with no conflicts, gives an info message
        // instead of an empty selection dialog.
        if (changes.isEmpty()) {
            Dialogs.showInfo(ResolveText.getTitle(),
                             "No unresolved files found.",
                             "There are no files which could be resolved.",
                             false, actionContext.getActionContext());
            return;
        }

        MarkResolvedDialog dialog = new MarkResolvedDialog(changes, guiContext, actionContext.getActionContext());
        dialog.open(new ResolveDialogAction(this, dialog));
    }

	@Override
	protected boolean include(final Ancestor ancestor) {
		return canResolve((ChangesPresenter)ancestor);
	}

	@Override
	protected void onItemSelected(Object selection) {
		resolveFiles((ChangesPresenter)selection);
	}
}
