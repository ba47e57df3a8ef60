/*
 * Repository operation that keeps one revision and one target phase and applies them in its run
 * step through a fresh phase command from the session. It reports progress through the reporter's
 * status, and any ProcessException from the command propagates to the caller of run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the phase of one revision through the session's phase command.
 */
class ChangePhaseOperation extends AbstractRepositoryOperation {
    private final RevisionId revision;
    /**
     * Named phase but typed CommitDetails. It is passed straight to setPhase as the target phase.
     */
    private final CommitDetails phase;

    public ChangePhaseOperation(@NotNull RepositoryFileMapper repository,
                                @NotNull RevisionId revision,
                                @NotNull CommitDetails phase) {
        super(repository);

        this.revision = revision;
        this.phase = phase;
    }

    @Override
    protected void run(@NotNull RepositoryFile entry,
                           @NotNull HgSession session,
                           @NotNull OperationReporter reporter,
                           @NotNull ExecutionContext output,
                           @NotNull Flags flags,
                           @NotNull CancelToken cancelToken) throws ProcessException {
        session.createPhase().setPhase(revision, phase, reporter.getStatus());
    }
}
