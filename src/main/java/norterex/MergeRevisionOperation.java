/*
 * Runs a merge of one revision for every file entry the base operation passes to run, logging each
 * entry and then telling the context that it changed. The revision and the commitOnly flag are
 * fixed at construction and shared by every entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges one fixed revision into each entry. commitOnly is passed straight to the merge command.
 */
public final class MergeRevisionOperation
        extends AbstractRepositoryOperation {
    private final RevisionId revision;
    private final boolean commitOnly;

    public MergeRevisionOperation(@NotNull RepositoryFileMapper session, @NotNull RevisionId revision, boolean commitOnly) {
        super(session);

        this.revision = revision;
        this.commitOnly = commitOnly;
    }

    @Override
    protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel)
            throws ProcessException {
        log.info("Merge " + item);
        // The execution flags are passed on to the merge command, unlike the cherry-pick
        // operations.
        session.createMerge().merge(this.revision, this.commitOnly, reporter.getStatus(), flags, cancel);
        // Reached only after the merge returns; when the merge throws ProcessException, no change
        // notice is sent for that entry.
        context.onChange(item, Detail.DEFAULT, false);
    }
}
