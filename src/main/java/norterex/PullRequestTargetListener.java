/*
 * Callback for the chosen push target of a new pull request: it wraps the target and operation in
 * a push task and registers that task with the executor's operation filter.
 */
package norterex;

/**
 * Receives the chosen target and schedules the command that pushes and creates the pull request.
 */
class PullRequestTargetListener implements PullRequestOperationCallback
{
    final ActionContext ui;
    final TargetsReady owner;

    PullRequestTargetListener( final TargetsReady targetsReady, final ActionContext context )
    {
        this.owner = targetsReady;
        this.ui = context;
    }

    @Override
    public void accept( final RemoteIdentity pushTarget, final PullRequestOperation operation )
    {
        final PushTask3 pushTask = new PushTask3( this, operation, pushTarget );
        // Groups the scheduled command under the "Create Pull Request" title.
        final PrefixFilter filter = new PrefixFilter( "Create Pull Request" );

        // Reaches the executor through three owner links from targetsReady; each must be set when
        // accept runs.
        owner.owner.owner.executor.getOperationFilter().register( pushTask, filter );
    }
}
