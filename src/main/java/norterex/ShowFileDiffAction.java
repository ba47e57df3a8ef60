/*
 * Action that opens the diff for the file change selected in the file table. It is enabled
 * whenever getSelectedCommit yields a location, in any view mode. On activation it gives the
 * command handler a file entry for the location's left ref in the commit repository, the
 * location's right commit, the change queue and the parent window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ShowFileDiffAction extends AbstractRepoAction<RevisionSelection> {

    private final ChangeQueue queue;
    private final ParentWindow parentWindow;
    private final CommandHandler commandHandler;

    public ShowFileDiffAction(@NotNull RevisionSelection selection,
                              @NotNull CommandHandler commandHandler,
                              @NotNull ChangeQueue queue,
                              @NotNull ParentWindow parentWindow) {
        super(selection);

        this.commandHandler = commandHandler;
        this.queue = queue;
        this.parentWindow = parentWindow;
        selection.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        // Building the DiffLocation just to test it for null means the check follows the file
        // table's live selection, not the rows built by reload.
        return selection.getSelectedCommit() != null;
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        // The location is read again at click time. This relies on isEnabled having seen a
        // selected file change.
        final DiffLocation location = Preconditions.checkNotNull(selection.getSelectedCommit());
        final RevisionId commit = location.getRightCommit();

        commandHandler.execute(
                new FileEntryImpl(selection.getCommitRepo(), location.getLeftRef()),
                commit,
                queue,
                parentWindow
        );
    }
}
