package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges one fixed revision into each entry. commitOnly is passed straight to the merge command.
 */
public final class MergeOperation3
        extends AbstractRepositoryOperation {
    private final ObjectId2 revision;
    private final boolean commitOnly;

    public MergeOperation3(@NotNull RepositoryFileMapper session, @NotNull ObjectId2 revision, boolean commitOnly) {
        super(session);

        this.revision = revision;
        this.commitOnly = commitOnly;
    }

    @Override
    protected void execute(@NotNull FileEntry2 item, @NotNull Session3 session, @NotNull ProgressReporter2 reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel)
            throws ProcessException {
        logger.info("Merge " + item);
        // The execution flags are passed on to the merge command, unlike the cherry-pick
        // operations.
        session.createMerge().run(this.revision, this.commitOnly, reporter.getStatus(), flags, cancel);
        context.report(item, Detail.DEFAULT, false);
    }
}
