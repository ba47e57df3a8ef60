/*
 * Action over a ChangesPresenter. It is available according to what is selected and visible
 * according to the branch state. When triggered, it resolves one RepositoryFile target and runs
 * the editor's operation on it with an empty revision holder, both flags false, the HG application
 * context, and the request's cache and parent window.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RevisionActionController extends ExtensionAwareAction<ChangesPresenter> {

    /**
     * Every tracking status except untracked and ignored. A single selected directory qualifies
     * only if its selection contains all of them.
     */
    private static final Set hiddenTypes = FileTrackingStatus.without(
            FileTrackingStatus.ALL,
            FileTrackingStatus.UNTRACKED,
            FileTrackingStatus.IGNORED
    );
    /**
     * File statuses that make the action available when exactly one file is selected.
     */
    public static final Set enabledTypes = FileStatusType.setOf(
            FileStatusType.MODIFIED,
            FileStatusType.MERGED,
            FileStatusType.REMOVED,
            FileStatusType.UNCHANGED
    );

    private final BookmarkOperation2 editor;
    private final ExtensionsRequest context;

    public RevisionActionController(@NotNull ChangesPresenter changesPresenter,
                                    @NotNull BookmarkOperation2 editor,
                                    @NotNull ExtensionsRequest context) {
        super(changesPresenter, context);

        this.editor = editor;
        this.context = context;
        changesPresenter.addListener(this);
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isAvailable((ChangesPresenter) model);
    }

    /**
     * The first case that applies decides the result. With one directory selected, the file list
     * is never consulted, so a failing directory check returns false even if a single file would
     * qualify. The fallback needs only a selected working copy.
     */
    protected boolean isAvailable(@NotNull ChangesPresenter presenter) {
        final ChangeSelection directories = presenter.getDirectoryList();
        if (directories.isSingle()) {
            return !presenter.hasOtherItems() && directories.containsAll(hiddenTypes);
        }
        final ChangeSet files = presenter.getFileList();
        if (files.isSingle()) {
            return files.hasStatusIn(enabledTypes);
        }

        return presenter.getSingleSelected() != null;
    }

    @Override
    protected boolean include(Ancestor model) {
        return isVisible((ChangesPresenter) model);
    }

    protected boolean isVisible(@NotNull ChangesPresenter presenter) {
        final RepoStatus status = presenter.getBranchState();
        // The action is visible when the branch state is unmodified. When it is modified, it stays
        // visible only if the state has tips or stashes.
        return !status.isModified() || status.hasTips() || status.hasStashes();
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((ChangesPresenter) model);
    }

    protected void performAction(@NotNull ChangesPresenter presenter) {
        final DirectoryChange directory = presenter.getDirectoryList().getSingleItem();
        final RepositoryFile fileRef = presenter.getFileList().singleRef();
        final WorkingCopy selected = presenter.getSingleSelected();

        // Prefer the selected directory, then the selected file, then the working copy
        final RepositoryFile target;
        if (directory != null) {
            target = directory.getHandle();
        } else if (fileRef != null) {
            target = fileRef;
        } else {
            // This relies on a single selected working copy when neither a directory nor a file is
            // singled out.
            target = Preconditions.checkNotNull(selected).createQuery();
        }

        editor.runOperation(
                target,
                RevisionHolder.EMPTY,
                false,
                false,
                ApplicationContext.HG,
                context.getCache(),
                context.getParentWindow()
        );
    }

}
