package norterex;

/** Task to execute rebase operations. */
class RebaseConfirmTask extends AbstractAction
{
    final Repository3 state;
    final RebaseAction2 owner;

    /**
     * Constructs a new instance.
     *
     * @param owner the action this task belongs to
     * @param state the repository to rebase
     */
    RebaseConfirmTask(final RebaseAction2 owner, final Repository3 state)
    {
        super();

        this.owner = owner;
        this.state = state;
    }

    /** {@inheritDoc} */
    @Override
    protected void execute()
    {
        final RebaseStepOperation operation = owner.createOperation(state);
        // Runs the operation through the context's operation filter with a prefix filter named
        // after the rebase.
        owner.context.getOperationFilter().execute(operation, new PrefixFilter(RebaseTexts.getName()));
    }
}
