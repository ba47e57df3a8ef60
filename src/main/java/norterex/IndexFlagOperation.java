/*
 * Toggles one index flag for a repository's group of files. process() takes a status snapshot of
 * the work tree and checks every file's index record with isFlagSet(). It then calls setFlag()
 * once for the whole group and reports an INDEX change for the files. Subclasses decide what the
 * flag is and how it is read and written.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets or clears one index flag on the given files, repository by repository: where every file
 * already has the flag it is cleared, otherwise it is set on all of them.
 */
public abstract class IndexFlagOperation extends GroupedOperation {

    /**
     * Used only in the progress message, for example "Setting " followed by the name.
     */
    @NotNull private final String flagName;

    protected IndexFlagOperation(@NotNull Collection entries, @NotNull String flagName) {
        super(entries);
        this.flagName = flagName;
    }

    /** Whether the file's index entry has the flag. */
    protected abstract boolean isFlagSet(@NotNull IndexRecord entry);

    /** Sets the flag on the files, or clears it. */
    protected abstract void setFlag(@NotNull List files, boolean value, LocalRepository repository, OutputListener monitor) throws ProcessException;

    @Override
    protected final void process(List files, LocalRepository repo, OperationReporter reporter, ResultReporter notifier, Flags flags, CancelToken cancel) throws ProcessException {
        GitStatus status = GitStatus.create(repo.createWorkTreeView(), StatusFilter.DEFAULT);
        // Stays true for an empty list, so an empty group is treated as a clear.
        boolean allSet = true;
        for (FilePath file : (List<FilePath>) files) {
            IndexStatusEntry entry = status.getStatus(file);
            // A file without a status entry counts as not having the flag. For example, if two of
            // three files have it, the flag is set on all three.
            if (entry == null || !isFlagSet(entry.getIndexStatus())) {
                allSet = false;
                break;
            }
        }
        flags.setMessage((allSet ? "Clearing " : "Setting ") + flagName);
        setFlag(files, !allSet, repo, reporter.getStatus());
        // The files are reported with Detail.INDEX, so readers of their index state can update.
        notifier.report(files, Detail.INDEX, false);
    }
}
