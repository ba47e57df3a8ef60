/*
 * Cherry-picks one fixed revision onto a repository item. It grafts the revision through the
 * session, then reports the item as changed so that views bound to the context can refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

        public final class CherryPickOperation
        extends AbstractRepositoryOperation {
    /**
     * Set once in the constructor; each run of this operation grafts this same revision.
     */
    private final RevisionId revision;

    public CherryPickOperation(@NotNull RepositoryFileMapper session, @NotNull RevisionId revision) {
        super(session);

        this.revision = revision;
    }

    @Override
    protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel)
            throws ProcessException {
        log.info("Cherry-pick " + item);
        session.createGraft().graftRevision(this.revision, reporter.getStatus(), cancel);
        // The change event is only raised if the graft returns; when it throws ProcessException,
        // no change is reported.
        context.onChange(item, Detail.DEFAULT, false);
    }
}
