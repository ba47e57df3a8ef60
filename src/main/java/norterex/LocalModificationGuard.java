/*
 * Asks for confirmation before an action that would discard local changes, but only if the
 * repository has such changes. confirmAndRun queues a LocalModificationCheck on TaskProgress. The
 * check's result handler either runs the action directly when the repository is clean, or shows a
 * confirm dialog that runs the action on approval.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LocalModificationGuard {

    static final Logger2 log = LoggerFactory.getLogger("norterex.localModificationChecker");
    final RepositoryFileMapper repository;
    final RepositoryOpener repositoryProvider;
    private final Config2 owner;

    public LocalModificationGuard(@NotNull RepositoryFileMapper repository, @NotNull RepositoryOpener repositoryProvider, @NotNull Config2 owner) {
        this.repository = repository;
        this.repositoryProvider = repositoryProvider;
        this.owner = owner;
    }

    /**
     * The flag both selects the prompt wording and is passed on as the check's indexOnly setting.
     */
    public void confirmOverwrite(boolean overWorkingTree, @NotNull AbstractDialog context, @NotNull Runnable onConfirm) {
        confirmAndRun(ResetDialogTexts.getName(), overWorkingTree, overWorkingTree ? "Are you sure you want to overwrite index or working tree changes?" : "Are you sure you want to overwrite index changes?", ResetDialogTexts.resetLabel(), context, onConfirm);
    }

    public void confirmAndRun(final String title, final boolean check, final String message, final String details, final @NotNull AbstractDialog context, final @NotNull Runnable onConfirm) {
        // The check runs through TaskProgress and its result handler runs onConfirm or shows the
        // prompt.
        TaskProgress.run(new LocalModificationCheck(this, check, onConfirm, title, message, details), owner, title, false, false, new PageContext(context), context.getActionContext());
    }
}
