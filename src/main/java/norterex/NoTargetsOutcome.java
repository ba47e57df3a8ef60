/*
 * Result that TargetResolver returns when it collected no candidate target branches; show opens an
 * information dialog whose detail text names the provider of the resolver's owning action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoTargetsOutcome implements CommandResult
{
    final TargetResolver owner;

    NoTargetsOutcome( final TargetResolver owner )
    {
        this.owner = owner;
    }

    @Override
    public void show( @NotNull final ActionContext context )
    {
        Dialogs.showInfo( "Create Pull Request", "No target repositories found.", "The repository is no " + ( ( PullRequestAction ) owner.owner ).providerName + "-fork and there are no other remotes which are forks of this repository.", false, context );
    }
}
