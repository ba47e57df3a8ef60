/*
 * Drives the log view's merge action. It is offered only while the log model yields a single
 * branch. Its icon and label switch to an abort offer while the repository is MERGING. Running it
 * either asks whether to abort the current merge or opens the merge page. Both update and
 * performAction read the repository again from the model on every call, so neither relies on a
 * repository kept from construction.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** Represents the action merge into current HEAD. */
public final class MergeIntoHeadAction extends RepositoryOperations2<LogModel>
{
    /**
     * Makes a commit-message provider for the chosen repository in performAction; the provider's
     * commit action is what the merge page receives.
     */
    private final CommitProviderFactory mergeFactory;
    /**
     * Passed unchanged to the merge page and may be null, as the constructor allows.
     */
    private final ChooserServices settings;
    private final ActionCallback callback;
    /**
     * Package-private, unlike the other fields, and given to the rebase check in performAction.
     */
    final RepositoryState4 listener;
    /**
     * Passed, together with callback, to every merge page this action opens.
     */
    private final WindowSettings uiHandler;

    /**
     * Checks if a merge is in progress and tells the user if so.
     *
     * @param traversedState the state of current branch
     * @param mergeUser the action context
     * @return {@code true} if merging, else {@code false}
     */
    public static boolean abortIfMerging(@NotNull final BranchContext traversedState,
    		@NotNull final AppliedContext mergeUser)
    {
        // Returns false without any UI when the state is not MERGING. The warning is shown only in
        // the MERGING case.
        if (traversedState.getOperation() != RepositoryOperation2.MERGING)
        {
            return false;
        }

        // The dialog is owned by the context of mergeUser, and its headline and details are fixed
        // English text.
        Dialogs.showWarning(MergeTexts.dialogTitle(), "There is currently a Merge in progress.", "You have to finish the Merge before you can continue.", false, mergeUser.getActionContext());

        return true;
    }

    /**
     * Constructs a new instance.
     *
     * @param logExtension the log table
     * @param mergeFactory the commit message provider
     * @param settings the configuration presets, can be {@code null}
     * @param listener the repository state listener; not {@code null}
     * @param mergeUser the action context
     * @param uiHandler the UI handler
     * @param callback the callback
     */
    public MergeIntoHeadAction(
        final LogModel logExtension,
        final CommitProviderFactory mergeFactory,
        final ChooserServices settings,
        @NotNull final RepositoryState4 listener,
        final AppliedContext mergeUser,
        WindowSettings uiHandler,
        ActionCallback callback)
    {
        // The superclass keeps the model and the applied context; performAction later reads that
        // context through the inherited context field.
        super(logExtension, mergeUser);

        this.mergeFactory = mergeFactory;
        this.listener = listener;
		this.uiHandler = uiHandler;
		this.settings = settings;
		this.callback = callback;
        // Registers this action with the log model so it is notified when the log changes.
        logExtension.addListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean include(Ancestor model) {
        // Casts without a check, so this action must only ever be given LogModel instances.
        return isApplicable((LogModel) model);
    }

    /**
     * Applicable exactly when the model yields a non-null single branch; performAction relies on
     * this before it asserts the branch.
     */
    protected boolean isApplicable(@NotNull final LogModel input)
    {
        final Repository3 repositoryState = input.getSingleBranch();
        return repositoryState != null;
    }

    /** {@inheritDoc} */
    @Override
    public void update()
    {
        // The superclass refresh runs first, so the icon and label chosen here are the ones
        // applied last.
        super.update();

        // Switches the icon and text between "Abort merging" and "Merge" on every refresh,
        // depending on the current repository state.
        final Pair abortInfo = buildMergeAbortItem((LogModel)getModel());
        if (abortInfo == null)
        {
            return;
        }
        // The raw pair holds the image first and the text second, the order buildMergeAbortItem
        // builds it in.
        setImage((Image)abortInfo.getFirst());
        setText((String)abortInfo.getSecond());
    }

    /** {@inheritDoc} */
    @Override
    protected void handle(Object model) {
        performAction((LogModel) model);
    }

    protected void performAction(@NotNull final LogModel input)
    {
        // Throws when the model has no single branch, the same condition isApplicable rejects.
        @NotNull Repository3 repository = Preconditions.checkNotNull(input.getSingleBranch());

        final ActionContext actionContext = context.getActionContext();
        // The checks run in this order and each one can end the action: merge allowed, then a
        // rebase or cherry-pick in progress, then the MERGING state. Only when all of them pass is
        // the merge page opened.
        if (!checkRepository(repository, MergeTexts.dialogTitle(), actionContext))
        {
            return;
        }

        if (RebaseMenuAction.tryRebaseCommits(repository, listener, context)
        		|| CherryPickHandler.checkInProgress(repository, context))
        {
            return;
        }

        // While merging, this action offers to abort the merge instead of starting a new one,
        // which matches the label set in refresh.
        if (repository.getOperation() == RepositoryOperation2.MERGING)
        {
            final ConfirmDialog dialog = new ConfirmDialog(
                MergeTexts.dialogTitle(), "Do you want to reset your working tree?",
                "Your working tree is in 'merging' state. You may reset it to get out of this state and freshly start over with the merge afterwards.",
                "Abort Merge", true, null, context.getActionContext());
            // The answer goes to an AbortMergeTask that holds this action and the repository; the
            // merge page is never opened on this path.
            dialog.open(new AbortMergeTask(this, repository));
            return;
        }

        // The flag MergePage receives as hasGitFlow is the result of isNotOnGitFlowBranch, taken
        // once before the page is built.
        final boolean hasGitFlow = GitFlowConfig.isNotOnGitFlowBranch(repository);

        // Creates a fresh commit-message provider for this repository on each invocation.
        final MergePage mergeCommand = new MergePage(repository, hasGitFlow, settings, mergeFactory.createProvider(repository).getCommitAction(), uiHandler, callback, actionContext);
        // The page opens with a CommitMergeTask that gets this action, the page itself and the
        // repository.
        mergeCommand.open(new CommitMergeTask(this, mergeCommand, repository));
    }

    /**
     * Chooses the icon and text depending on whether the repository is in the MERGING state.
     *
     * @param input info about the currently selected table
     * @return the icon and text
     */
    private Pair buildMergeAbortItem(final LogModel input)
    {
        // Reads the branch again on each call, so the choice always follows the model's current
        // state.
        final Repository3 repositoryState = input.getSingleBranch();
        // A missing single branch falls back to the plain merge icon and label.
        if (repositoryState != null && repositoryState.getOperation() == RepositoryOperation2.MERGING)
        {
            return new Pair(DvcsIcons.getMergeAbortIcon(), "Abort the 'merging' state, reset working tree.");
        }

        return new Pair(DvcsIcons.getMergeIcon(), MergeTexts.actionLabel());
    }
}
