/*
 * Index flag operation for "skip-worktree". It reads the flag from an index record and writes it
 * for a list of files through the repository's index update command.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SkipWorktreeOperation extends IndexFlagOperation {
    
    public SkipWorktreeOperation(Collection entries) {

        super(entries, "skip-worktree");
    }

    @Override
    protected boolean isFlagSet(@NotNull IndexRecord entry) {
        return entry.isSkipWorktree();
    }

    @Override
    protected void setFlag(@NotNull List files, boolean skipWorktree, LocalRepository repository, OutputListener monitor) throws ProcessException {

        // The same call both sets and clears the flag, depending on skipWorktree.
        repository.createIndexUpdateCommand().setSkipWorktree(files, skipWorktree, monitor);
    }
    
}
