/*
 * Lets the user pick commits from a log chooser and start a cherry-pick with or without
 * committing. Either option button runs startCherryPick. For a single commit in a restricted
 * repository, startCherryPick first asks MergeActions for confirmation; otherwise it calls
 * cherryPick directly. cherryPick disables the dialog, snapshots the selected commit ids and
 * registers a CherryPickSessionListener. That listener and its follow-up actions fill commits,
 * selectedParent and committed and end in onClose(2), where the commit choice is saved to
 * preferences. CherryPickRunAction reads the same fields through the getters, while
 * validateAndStart reruns on every table change and command to keep the error message current.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CherryPickDialog extends AbstractLogChooserPage implements CommandListener
{
    /**
     * Repository the dialog works on; CherryPickSessionListener opens it and startCherryPick and
     * validateAndStart check whether it is restricted.
     */
    final Repository3 commit;
    private final ActionItem commitOption;
    private final ActionItem noCommitOption;
    private final AppliedContext context;
    private final ActionCallback preferences;
    /**
     * Commit ids from the most recent cherryPick call, in chooser order; replaced by a new list on
     * every call.
     */
    List commits;
    /**
     * One-based parent picked in ParentSelectionDialog, or null when no choice was needed; cleared
     * by each cherryPick call.
     */
    Integer selectedParent;
    /**
     * Commit flag of the last cherryPick call, read by CherryPickRunAction and stored as the
     * default on close.
     */
    private boolean committed;

    public CherryPickDialog( @NotNull final Repository3 repository, final boolean hasFixedActions, @NotNull final ChooserServices selectionProvider, @NotNull final AppliedContext context, @NotNull final WindowSettings frame, @NotNull final LogRootSettings options, @NotNull final ActionCallback preferences, @NotNull final ActionContext repositoryContext )
    {
        super( repository, CherryPickTexts.name(), CherryPickTexts.selectCommitsMessage(), DvcsIcons.getCherryPickIcon(), options, selectionProvider, repositoryContext );

        this.context = context;
        this.preferences = preferences;
        this.commit = repository;

        setTitle( CherryPickTexts.dialogTitle() );
        setSize( frame.getSize( "git.cherryPick", 730, 570 ) );

        // The commit button is enabled only when hasFixedActions is true, because
        // CommitOptionPanel ands it into isEnabled; the no-commit toggle has no such condition.
        commitOption = new CommitOptionPanel( this, CherryPickTexts.commitButtonLabel(), true, hasFixedActions );
        commitOption.update();
        noCommitOption = new CommitOptionToggle( this, CherryPickTexts.buttonLabel(), false );
    }

    @Override
    protected void applyChooser( final CommitLogPanel chooser ) throws InvalidFileException
    {
        // An invalid commit selection is rejected by validateCherryPick throwing
        // InvalidFileException.
        CherryPickRevertValidator.validateCherryPick( chooser.collectCommits() );
    }

    @Override
    public void onCommand( @NotNull final CommandEvent event )
    {
        // Any command refreshes the buttons and then re-checks the selection, so the error message
        // follows the latest state.
        updateButtons();
        validateAndStart();
    }

    @Override
    protected void createButtons( @NotNull final LayoutBuilder builder )
    {
        final Button commitButton = builder.addButton( commitOption, Icons.ACTION );
        final Button noCommitButton = builder.addButton( noCommitOption, Icons.ACTION );
        builder.addButton( getCancelButton(), Icons.CANCEL );

        controlGroup.add( commitButton );
        controlGroup.add( noCommitButton );
        // The commit button becomes default only when it is selected and the stored preference,
        // which defaults to true, allows committing.
        setDefaultButton( isCommitSelected() ? commitButton : noCommitButton );
    }

    @Override
    protected void applyEnabled( final boolean enabled )
    {
        commitOption.setSelected( enabled );
        noCommitOption.setSelected( enabled );
    }

    @Override
    protected ActionItem getChooserOptions()
    {
        // Same rule as the default button decides which option item the chooser uses.
        return isCommitSelected() ? commitOption : noCommitOption;
    }

    @Override
    @NotNull
    protected Control createControl( @NotNull final Composite parent )
    {
        final Control control = createChooserControl( parent );

        final CommitLogPanel chooser = getChooser();
        HighlightFilter.create( chooser, commit.getCurrentRef() );

        // Every table change re-runs validateAndStart, so the not-pushed warning appears or clears
        // as the selection changes.
        chooser.getCommitTable().addListener( new DialogChangeListener( this ) );

        applyFilter( controlGroup );

        return control;
    }

    @Override
    protected void onClose( final int activePage )
    {
        super.onClose( activePage );

        // Page 2 is the value passed by CherryPickResult and ParentPickFinishAction once the
        // cherry-pick is ready; only then, and only with the commit option selected, is the last
        // commit flag stored as the new default.
        if ( activePage == 2 )
        {
            if ( commitOption.isSelected() )
            {
                CherryPickHandler.setCommitEnabled( committed, preferences );
            }
        }
    }

    @NotNull
    public List getCommits()
    {
        return commits;
    }

    public Integer getSelectedParent()
    {
        return selectedParent;
    }

    public boolean isCommitted()
    {
        return committed;
    }

    private boolean isCommitSelected()
    {
        // Both must hold: with the option selected but "git.cherryPick.commit" stored as false,
        // the no-commit path is used.
        return commitOption.isSelected() && CherryPickHandler.isCommitEnabled( preferences );
    }

    private void startCherryPick( final boolean commit )
    {
        // Confirmation is asked only when exactly one commit is chosen and the repository is
        // restricted; ApplyRunnable then runs cherryPick with the same flag.
        if ( getChooser().getSingleCommit() != null && this.commit.isRestricted() )
        {
            MergeActions.confirmMergeAndRun( "Cherry-Pick", this.commit.getFeatures(), getActionContext(), new ApplyRunnable( this, commit ) );
        }
        else
        {
            cherryPick( commit );
        }
    }

    final void cherryPick( final boolean commit )
    {
        // Stays disabled while the session runs; ParentPickFinishAction.onCancel re-enables it.
        setEnabled( false );

        committed = commit;
        // Cleared so a parent picked in an earlier attempt is not reused for the new selection.
        selectedParent = null;

        commits = new ArrayList();
        for ( Iterator it = getChooser().collectCommits().iterator(); it.hasNext(); )
        {
            final StashEntryInfo entry = (StashEntryInfo)it.next();
            commits.add( entry.getCommit() );
        }

        final ResourceOpener sessionListener = new CherryPickSessionListener( this );
        // Registering the listener passes the parent lookup to the operation filter; its result
        // continues in CherryPickResult.
        context.getOperationFilter().register( sessionListener );
    }

    final void validateAndStart()
    {
        // In a restricted (SVN) repository every selected commit must carry a valid SVN revision,
        // that is be pushed already, otherwise the error message blocks the start.
        if ( commit.isRestricted() )
        {
            for ( final Iterator it = getChooser().collectCommits().iterator(); it.hasNext(); )
            {
                final StashEntryInfo entry = (StashEntryInfo)it.next();

                // One commit without a valid revision is enough to show the warning and end the
                // check.
                if ( !BranchTracking.isValidRevision( ((RepositoryTreeNode)entry).getRepository().getData() ) )
                {
                    setError( CherryPickTexts.notPushedWarning() );
                    return;
                }
            }
        }

        // Reached when the repository is not restricted or every commit passed, clearing any
        // earlier error.
        setError( (String)null );
    }

    // Accessor used by the option items
    static void access$600( final CherryPickDialog x0, final boolean x1 )
    {
        x0.startCherryPick( x1 );
    }
}
