package norterex;

import org.jetbrains.annotations.NotNull;

/** Base action for rebase operations. */
public abstract class RebaseAction2 extends RepositoryOperations2<LogModel>
{
    private final String question;
    private final String description;
    private final String actionLabel;

    /**
     * Creates the rebase operation to run.
     *
     * @param model the repository
     */
    @NotNull
    protected abstract RebaseStepOperation createOperation(Repository3 model);

    /**
     * Creates a new "continue" instance.
     *
     * @param logExtension   the log view to extend
     * @param listener the repository state listener; not {@code null}
     * @param context the action context
     */
    public static RebaseAction2 createContinueAction(
        final LogModel logExtension,
        @NotNull final RepositoryState4 listener,
        final AppliedContext context)
    {
        // Each factory method binds its own question, description and button label to a matching
        // operation. The listener is captured by the anonymous subclass.
        return new RebaseAction2("Do you want to continue the rebase?", RebaseTexts.getContinueDescription(), "Continue Rebase",
                                logExtension, context)
        {
            /** {@inheritDoc} */
            @NotNull
            @Override
            protected RebaseStepOperation createOperation(final Repository3 model)
            {
                return new RebaseContinueOperation(model, listener);
            }
        };
    }

    /**
     * Creates a new "skip" instance.
     *
     * @param logExtension   the log view to extend
     * @param listener the repository state listener; not {@code null}
     * @param context the action context
     */
    public static RebaseAction2 createSkipAction(
        final LogModel logExtension,
        @NotNull final RepositoryState4 listener,
        final AppliedContext context)
    {
        return new RebaseAction2("Do you want to skip the current patch during the rebase?", RebaseTexts.getSkipDescription(), "Skip Patch",
                                logExtension, context)
        {
            /** {@inheritDoc} */
            @NotNull
            @Override
            protected RebaseStepOperation createOperation(final Repository3 model)
            {
                return new RebaseSkipOperation(model, listener);
            }
        };
    }

    /**
     * Creates a new "abort" instance.
     *
     * @param logExtension   the log view to extend
     * @param listener the repository state listener; not {@code null}
     * @param context the action context
     */
    public static RebaseAction2 createAbortAction(
        final LogModel logExtension,
        @NotNull final RepositoryState4 listener,
        final AppliedContext context)
    {
        return new RebaseAction2("Do you want to abort this rebase?", RebaseTexts.getAbortDescription(), "Abort Rebase",
                                logExtension, context)
        {
            /** {@inheritDoc} */
            @NotNull
            @Override
            protected RebaseStepOperation createOperation(final Repository3 model)
            {
                return new RebaseAbortHandler(model, listener);
            }
        };
    }

    /**
     * Constructs a new instance.
     *
     * @param question the confirmation question
     * @param description the confirmation details
     * @param actionLabel the label of the confirming button
     * @param logExtension   the log view to extend
     * @param context the action context
     */
    private RebaseAction2(
        final String question,
        final String description,
        final String actionLabel, final LogModel logExtension,
        final AppliedContext context)
    {
        super(logExtension, context);

        this.question = question;
        this.description = description;
        this.actionLabel = actionLabel;
        logExtension.addListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((LogModel) model);
    }

    protected boolean isApplicable(@NotNull final LogModel input)
    {
        final Repository3 model = input.getSingleBranch();
        if (model == null)
        {
            return false;
        }

        // The rebase actions apply only when a single branch is selected and the repository is
        // REBASING.
        return model.getOperation() == RepositoryOperation2.REBASING;
    }

    /** {@inheritDoc} */
    @Override
    protected void handle(Object model) {
        performAction((LogModel) model);
    }

    protected void performAction(@NotNull final LogModel input)
    {
        @NotNull Repository3 model = Preconditions.checkNotNull(input.getSingleBranch());
        final ActionContext actionContext = context.getActionContext();

        // The check runs before the confirmation and can cancel the action without showing a
        // dialog; the rebase in progress is what the action finishes, so it is not refused.
        if (!checkRepository(model, RebaseTexts.getName(), actionContext))
        {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(RebaseTexts.getName(), question, description, actionLabel, false, null, actionContext);
        // The operation is created only once the user confirms, so no operation exists for a
        // cancelled dialog.
        dialog.open(new RebaseConfirmTask(this, model));
    }
}
