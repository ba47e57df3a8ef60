package norterex;

/** Class to skip the current patch during a rebase. */
final class RebaseSkipOperation extends RebaseStepOperation
{
    /**
     * Constructs a new instance.
     *
     * @param context the repository path
     * @param listener the repository state listener
     */
    public RebaseSkipOperation(final RepositoryFileMapper context, final RepositoryState4 listener)
    {
        super(context, listener);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean runStep(final RepositoryFile entry, final LocalRepository r, final OperationReporter reporter, final Flags flags)
        throws ProcessException
    {
        // Skips the current patch and returns true. Unlike the other operations, nothing from the
        // entry itself is applied.
        log.info("Rebase skip " + entry);
        Rebaser.skipRebase(reporter.getStatus(), r, flags);
        return true;
    }
}
