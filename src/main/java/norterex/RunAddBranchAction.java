/*
 * Submodule action that carries the add-branch settings and, for each repository it runs on,
 * builds and runs an AddBranchRunnable with checkout allowed. The runnable reads checkoutOption
 * back from this object when it performs the checkout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RunAddBranchAction
    implements SubmoduleAction
{

    RunAddBranchAction( String branchName, OutputListener progress, StashOptionsOwner callback,
                        ActionContext manager, TextPair checkout )
    {
        this.branchName = branchName;
        this.progress = progress;
        this.callback = callback;
        this.manager = manager;
        this.checkoutOption = checkout;
    }

    @Override
    public boolean execute( @NotNull LocalRepository facade, @NotNull OperationReporter monitor, @NotNull ExecutionContext context,
                            @NotNull Flags flags, @NotNull CancelToken cancelToken )
        throws ProcessException
    {
        AddBranchRunnable runnable = new AddBranchRunnable( this, this.branchName, facade, this.progress, true, flags, this.callback, this.manager );
        runnable.execute();
        // Returns true whenever the runnable finishes without throwing.
        return true;
    }


    final OutputListener progress;

    final StashOptionsOwner callback;

    final ActionContext manager;

    final TextPair checkoutOption;


    final String branchName;
}
