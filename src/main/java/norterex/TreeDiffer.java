/*
 * Resolves two branch names to commits through the EolConverter, then lets JGit's DiffFormatter
 * write the change from the first commit's tree to the second's into the stream given at
 * construction.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the difference between the trees of two commits to a stream, as git's unified diff.
 */
public final class TreeDiffer {
    @NotNull
    private final EolConverter repository;
    @NotNull
    private final OutputStream out;

    public TreeDiffer(@NotNull EolConverter repository, @NotNull OutputStream out) {
        this.repository = repository;
        this.out = out;
    }

    /**
     * Both branches must point at a commit; the diff goes from the first tree to the second.
     */
    public void compare(@NotNull BranchName from, @NotNull BranchName to) throws NorteRexException {
        final Commit fromCommit = repository.resolveCommit(from);
        final Commit toCommit = repository.resolveCommit(to);
        // Both names are resolved before failing, and when both are missing the message names
        // from.
        if (fromCommit == null || toCommit == null) {
            throw new NorteRexException("Cannot resolve " + (fromCommit == null ? from : to));
        }
        final Repository git = repository.getRepository();
        final RevWalk walk = new RevWalk(git);
        final DiffFormatter formatter = new DiffFormatter(out);
        try {
            formatter.setRepository(git);
            // The RevWalk parses each commit to reach its root tree; DiffFormatter needs
            // setRepository before this call to read the trees' objects.
            formatter.format(walk.parseCommit(fromCommit.getObjectId()).getTree(), walk.parseCommit(toCommit.getObjectId()).getTree());
            // Pushes buffered text into out; the stream itself stays open and remains the caller's
            // to close.
            formatter.flush();
        } catch (IOException e) {
            // IO failures, such as a commit object missing from the object store, are rethrown as
            // NorteRexException.
            throw NorteRexException.wrap(e);
        } finally {
            // Runs on success and failure alike, so the formatter and the walk are released either
            // way.
            formatter.release();
            walk.release();
        }
    }
}
