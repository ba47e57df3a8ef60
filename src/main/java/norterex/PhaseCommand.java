package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PhaseCommand extends FileListOperation
{
    public PhaseCommand(@NotNull RepositoryFileMapper fileMapper,
                        @NotNull CommandExecutor2 executor,
                        @NotNull File directory)
    {
        super(fileMapper, executor, directory);
    }

    /**
     * Sets the phase of a revision.
     *
     * @param id the revision to change, not {@code null}.
     * @param commitDetails the new phase, not {@code null}.
     * @param outputListener the output listener, not {@code null}.
     * @throws ProcessException if the command fails.
     */
    public void setPhase(@NotNull RevisionId id,
                         @NotNull CommitDetails commitDetails,
                         @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();

        // --force is needed to move a revision back to a less public phase.
        args.add("--force");
        if (commitDetails == CommitDetails.PUBLIC)
        {
            args.add("--public");
        }
        else if (commitDetails == CommitDetails.DRAFT)
        {
            args.add("--draft");
        }
        else if (commitDetails == CommitDetails.SECRET)
        {
            args.add("--secret");
        }
        else
        {
            throw new ConfigurationException();
        }

        args.add(id.getSha());

        // An empty array means no non-zero exit code is accepted.
        runWithExitCodes("phase", args, outputListener, new int[]{}, CancelToken.NONE);
    }
}
