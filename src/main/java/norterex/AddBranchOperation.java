/*
 * Repository operation that creates a branch for one key and can also check it out. process logs
 * its parameters, then creates the branch ref from branchName at startPoint, passing the overwrite
 * flag. When the start point is itself a ref, that ref is recorded as the new branch's upstream.
 * With checkout on, an AddBranchRunner built on this operation is handed to SubmoduleUpdater
 * together with the hooks, and a full change is then reported for the key. The stash options and
 * action context are kept in package-visible fields; process does not read them itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AddBranchOperation
    extends SingleKeyOperation
{

    public AddBranchOperation( RepositoryFileMapper sealed, String branchName, TextPair startPoint, boolean checkoutBranch,
                               boolean overwriteExistingBranch, @NotNull StashOptionsOwner stashOptions, @NotNull RepositoryState4 hooks,
                               @NotNull ActionContext progress )
    {
        super( sealed );

        this.branchName = branchName;
        this.startPoint = startPoint;
        this.checkout = checkoutBranch;
        this.overwrite = overwriteExistingBranch;
        this.callback = stashOptions;
        this.hooks = hooks;
        this.progress = progress;
    }

    @Override
    protected ActionHandler process( @NotNull RepositoryFile key, @NotNull LocalRepository
            facade, @NotNull OperationReporter monitor, @NotNull ExecutionContext context,
                                              @NotNull Flags flags, @NotNull CancelToken cancelToken )
        throws ProcessException
    {
        log.info( "Add branch " + key + " (branchName=" + branchName + ";startPoint=" + startPoint + ";checkoutBranch=" +
                     checkout + ";overwriteExistingBranch=" + overwrite + ")" );

        RefName branchRef = RefName.branch( branchName );
        facade.createBranchOperation().createBranch( branchRef, startPoint, overwrite,
                                                                  monitor.getStatus() );
        // Only a RefName start point gets an upstream; any other TextPair leaves tracking unset.
        if ( startPoint instanceof RefName )
            RepositoryConfig2.setUpstream( branchRef, (RefName)startPoint, 
                                                                                         monitor.getStatus(), facade );

        if ( checkout )
        {
            SubmoduleUpdater.updateWithHandler( new AddBranchRunner( this ), 
                                                                     facade, hooks, monitor, context, flags, cancelToken );
            // Runs only after the checkout, so listeners see the state that follows it.
            context.onChange( key, Detail.ALL, false );
        }

        // Always null, so no follow-up handler is returned.
        return null;
    }


    final StashOptionsOwner callback;


    final ActionContext progress;

    
    final String branchName;

    private final TextPair startPoint;

    private final boolean checkout;

    private final boolean overwrite;

    private final RepositoryState4 hooks;

    
}
