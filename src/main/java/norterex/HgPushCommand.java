/*
 * Builds the argument list for a Mercurial push and runs it through the inherited
 * runWithExitCodes. Options come first in a fixed order: --force for a new branch, then one of
 * --branch, --bookmark or --rev followed by the revision's first text, and finally the repository.
 * A revision given without a push target fails the null check before anything runs.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HgPushCommand extends FileListOperation
{
    public HgPushCommand(RepositoryFileMapper perFileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(perFileMapper, executor, workingDirectory);
    }

    /**
     * For example, newBranch true with a revision whose first text is stable, on branch target,
     * pushed to default gives --force --branch stable default.
     */
    public void push(String repository, boolean newBranch, @Nullable TextPair revision, PushTarget pushTarget, @NotNull OutputListener outputListener, Flags flags, CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();

        // --force is what allows pushing a new branch.
        if (newBranch)
        {
            args.add("--force");
        }

        // A revision needs a push target, which picks the option naming it.
        if (revision != null)
        {
            Preconditions.checkNotNull(pushTarget);
            if (pushTarget == PushTarget.BRANCH)
            {
                args.add("--branch");
            }
            else if (pushTarget == PushTarget.BOOKMARK)
            {
                args.add("--bookmark");
            }
            else
            {
                Preconditions.checkArgument(pushTarget == PushTarget.REVISION);
                args.add("--rev");
            }
            // Only the first element of the pair is passed.
            args.add(revision.getFirst());
        }
        // The repository is always the last argument, after every option.
        args.add(repository);

        runWithExitCodes("push", args, outputListener, new int[]{}, cancelToken);
    }
}
