/*
 * Opens the cherry-pick dialog for the single branch selected in a log model and keeps the
 * commit-after-cherry-pick preference. The handler registers itself on the model; include accepts
 * a context only when it has a single branch, and handle then runs startCherryPick. That method
 * runs the restricted-repository and repository checks, builds a CherryPickDialog and opens it
 * with a CherryPickRunAction, which later reads graphSource, context5 and the operation filter
 * from this handler.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a {@link CherryPickDialog}.
 */
public final class CherryPickHandler extends RepositoryOperations2
{
    private final CommitProviderFactory sessionProvider;
    private final ChooserServices selectionProvider;
    private final ActionCallback preferences;
    final CherryPickCommitSource graphSource;
    final RepositoryState4 context5;
    private final WindowSettings frame;

    public static boolean checkInProgress( @NotNull final BranchContext repository, @NotNull final AppliedContext context )
    {
        // Returns false without any UI unless the repository's operation is CHERRY_PICKING;
        // otherwise it shows the warning and returns true so callers can stop.
        if ( repository.getOperation() != RepositoryOperation2.CHERRY_PICKING )
        {
            return false;
        }

        Dialogs.showWarning(
                CherryPickTexts.dialogTitle(),
                "There is currently a Cherry-Pick in progress.",
                "You have to finish the Cherry-Pick before you can continue. To finish the Cherry-Pick use Commit, to abort use Discard.",
                false,
                context.getActionContext()
        );

        return true;
    }

    public static boolean isCommitEnabled( final ActionCallback preferences )
    {
        // A missing preference counts as true, so committing is the default until the user turns
        // it off.
        return preferences.getBoolean( "git.cherryPick.commit", true );
    }

    public static void setCommitEnabled( final boolean commitEnabled, final ActionCallback preferences )
    {
        preferences.setBoolean( "git.cherryPick.commit", commitEnabled );
    }

    public CherryPickHandler( final LogModel commitContext, final CommitProviderFactory sessionProvider, final CherryPickCommitSource graphSource, final ChooserServices selectionProvider, @NotNull final RepositoryState4 context, final AppliedContext appliedContext, @NotNull final WindowSettings frame, @NotNull final ActionCallback preferences )
    {
        super( commitContext, appliedContext );

        this.sessionProvider = sessionProvider;
        this.graphSource = graphSource;
        this.context5 = context;
        this.frame = frame;

        this.selectionProvider = selectionProvider;
        this.preferences = preferences;

        commitContext.addListener( this );
    }

    protected boolean hasSelection( @NotNull final LogModel commitContext )
    {
        return commitContext.getSingleBranch() != null;
    }

    protected void startCherryPick( @NotNull final LogModel commitContext )
    {
        // Guards the single branch that hasSelection requires before this method is reached
        // through handle.
        final Repository3 repository = Preconditions.notNull( commitContext.getSingleBranch() );

        if ( repository.isRestricted() )
        {
            // For restricted repositories, a true result from isOperationApplicable ends the call
            // before any dialog is created.
            if ( OperationApplicability.isOperationApplicable( repository, CherryPickTexts.dialogTitle(), false, context5, context ) )
            {
                return;
            }
        }

        final ActionContext repositoryContext = context.getActionContext();

        // A failed repository check also ends the call without opening the dialog.
        if ( !checkRepository( repository, CherryPickTexts.dialogTitle(), context.getActionContext() ) )
        {
            return;
        }

        // This value becomes the dialog's hasFixedActions, which decides whether the commit button
        // is enabled.
        final boolean commitOnly = GitFlowConfig.isNotOnGitFlowBranch( repository );

        // The commit action of a provider made for this repository is passed as the dialog's
        // LogRootSettings.
        final CherryPickDialog dialog = new CherryPickDialog( repository, commitOnly, selectionProvider, context, frame, sessionProvider.createProvider( repository ).getCommitAction(), preferences, repositoryContext );
        // The run action gets this handler so it can reach graphSource, context5 and the operation
        // filter when it builds the operation.
        dialog.open( new CherryPickRunAction( this , dialog, repository ) );
    }

    @Override
    protected boolean include( final Ancestor focusLeader )
    {
        return hasSelection( (LogModel)focusLeader );
    }

    @Override
    protected void handle( final Object contextObject )
    {
        startCherryPick( (LogModel)contextObject );
    }
}
