/*
 * Background task that opens the guard's repository, asks a diff command whether it is clean, and
 * returns a handler for the outcome. That handler is ModificationCheckSuccess carrying the clean
 * flag, or ModificationCheckFailure when the diff throws.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LocalModificationCheck implements ResultLoader {

    final boolean indexOnly;
    final Runnable onConfirm;
    final String title;
    final String message;
    final String details;
    final LocalModificationGuard guard;

    LocalModificationCheck(LocalModificationGuard guard, boolean indexOnly, Runnable onConfirm, String title, String message, String details) {
        this.guard = guard;
        this.indexOnly = indexOnly;
        this.onConfirm = onConfirm;
        this.title = title;
        this.message = message;
        this.details = details;
    }

    @NotNull
    @Override
    public ActionHandler load(@NotNull Flags left, @NotNull CancelToken cancelToken) {
        left.setStatus(Messages.get("Checking for local modifications"));
        LocalRepository repository = this.guard.repositoryProvider.open(this.guard.repository);

        try {
            DiffCommand diffCommand = repository.createDiffCommand();
            boolean isClean;
            // The indexOnly flag picks which clean test runs: when it is set the work tree is
            // tested, otherwise the index is tested.
            if (this.indexOnly) {
                isClean = diffCommand.isWorkTreeClean(ChangeScope.ALL);
            } else {
                isClean = diffCommand.isIndexClean(ChangeScope.ALL);
            }

            return new ModificationCheckSuccess(this, isClean);
        } catch (ProcessException e) {
            LocalModificationGuard.log.error(e.getMessage(), e);
            return new ModificationCheckFailure(this, e);
        } finally {
            // The repository is closed on both the success and the failure path, because each load
            // opens a fresh one.
            repository.close();
        }

    }
}
