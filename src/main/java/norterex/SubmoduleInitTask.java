/*
 * Base for tasks that fill a submodule's working directory. process checks the root, moves a
 * non-empty directory aside, lets the subclass populate the path in run, and then reports a
 * refresh. When deleteAfterInit is set, the submodule updater runs on the path and finish is
 * called, and no handler is returned. Otherwise a handler built from repositoryState is returned.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

abstract class SubmoduleInitTask extends SingleKeyOperation {
    private final RepositoryFile submodule;
    private final boolean deleteAfterInit;
    @NotNull
    private final RepositoryState4 context;
    @NotNull
    private final TextFormatter repositoryState;

    protected SubmoduleInitTask(RepositoryFile submodule, boolean deleteAfterInit, @NotNull RepositoryState4 context, @NotNull TextFormatter repositoryState) {
        // The task is keyed by the submodule's root repository, not by the submodule path itself.
        super(submodule.getRoot());
        this.submodule = submodule;
        this.deleteAfterInit = deleteAfterInit;
        this.context = context;
        this.repositoryState = repositoryState;
    }

    @Override
    protected final ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
        // The given entry must have the very same root object as the submodule; the check compares
        // references.
        Preconditions.assertTrue(entry.getRoot() == this.submodule.getRoot());
        File smNow = this.submodule.getFile();
        // listFiles returns null when the path is not a directory, so a missing directory goes
        // straight to run.
        File[] files = smNow.listFiles();
        // a non-empty submodule directory is first moved aside to "<directory>~"
        if (files != null && files.length > 0 && !FileUtil.rename(smNow, new File(smNow.getAbsolutePath() + "~"), 10)) {
            // A failed rename stops the task before run, asking the user to move the directory out
            // of the way and retry.
            throw new ProcessException("Could not rename " + smNow.getAbsolutePath() + '.', "Please get " + smNow.getAbsolutePath() + " out of the way manually and retry to initialize the submodule.");
        }
        run(submodule.getPath(), repository, reporter, flags, cancel);
        if (deleteAfterInit) {
            // With deleteAfterInit the freshly initialized path is updated by the submodule updater
            // before the refresh, so the refresh sees its final state.
            SubmoduleUpdater.create(repository.getSettings(), false, null, RepositoryLayout.fromRepository(repository), context).updateSubmodules(Collections.singleton(submodule.getPath()), false, true, false, executionContext, reporter.getStatus(), flags, cancel);
        }
        // The refresh is reported for the submodule entry, not for the entry passed in.
        executionContext.onChange(submodule, Detail.FULL, true);
        if (deleteAfterInit) {
            finish(entry);
            return null;
        }
        return ActionHandlers.create(repositoryState);
    }

    protected abstract void finish(RepositoryFile entry);

    protected abstract void run(FilePath path, LocalRepository repository, OperationReporter reporter, Flags flags, CancelToken cancel) throws ProcessException;
}
