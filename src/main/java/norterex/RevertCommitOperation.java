/*
 * Performs one revert in a repository. It builds a commit message from a configurable template,
 * stores it as the pending commit message, and runs the revert with the optional mainline. When
 * asked, it then commits at once and clears the pending message. Finally it reports a change for
 * the key and returns no follow-up handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RevertCommitOperation extends SingleKeyOperation {
    /**
     * Read once when the class loads; ${message} and ${sha} are replaced, and a literal
     * backslash-n in a configured value becomes a newline. For example, message Fix typo with sha
     * abc gives Fix typo (reverted from commit abc) followed by a newline.
     */
    private static final String COMMIT_MESSAGE_TEMPLATE =
            ConfigReader.getString("revert.commitMessageTemplate", "${message} (reverted from commit ${sha})\n");

    private final RevisionId commitId;
    private final Integer mainline;
    private final boolean commitAfterRevert;

    public RevertCommitOperation(@NotNull RepositoryFileMapper commandContext, @NotNull RevisionId commitId, Integer mainline, boolean commitAfterRevert) {
        super(commandContext);

        this.commitId = commitId;
        this.mainline = mainline;
        this.commitAfterRevert = commitAfterRevert;
    }

    @Override
    protected ActionHandler process(@NotNull RepositoryFile key, @NotNull LocalRepository value, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        log.info("Reverting " + key + " (commitId=" + commitId + ")");

        final CommitSummary commitInfo = value.getValidRepository().getCommit(commitId);
        final String message = COMMIT_MESSAGE_TEMPLATE
                .replace("${message}", commitInfo.getCommitMessageWithoutNewline())
                .replace("${sha}", commitId.getSha())
                .replace("\\n", "\n");

        // Set before the revert runs, so it is already in place if the revert throws; when no
        // commit step follows, it is left in place.
        PendingMessage pendingCommitMessage = PendingMessage.create(value.getSettings());
        pendingCommitMessage.setText(message);

        // mainline is null when the commit had fewer than two parents or no parent was chosen.
        value.createRevertCommand().revert(commitId, mainline, progressReporter.getStatus());

        if (commitAfterRevert) {
            value.createCommitCommand().commit(message, false, false, false, false, null, OutputListener.SILENT, flags);
            // Reset only after the commit call returns, so a failed commit leaves the message
            // pending.
            pendingCommitMessage.reset();
        }

        executionContext.onChange(key, Detail.DEFAULT, false);
        return null;
    }
}
