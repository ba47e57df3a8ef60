/*
 * Second stage after TargetResolver, holding the candidate keys, origin repository id, push
 * selection and push confirmation. show creates the listener for the action context and passes
 * everything except the confirmation to the action's pushTargets; the confirmation stays here,
 * where PushTask3 later reads it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the collected targets to the provider, which shows the selection and then reports back
 * through PullRequestTargetListener.
 */
class TargetsReady implements CommandResult
{
    final Set targets;
    final RemoteIdentity repository;
    final RepositorySelection pushInfo;
    final Pair confirmation;
    final TargetResolver owner;

    TargetsReady( final TargetResolver owner, final Set targets, final RemoteIdentity repository, final RepositorySelection pushInfo, final Pair confirmation )
    {
        this.owner = owner;
        this.targets = targets;
        this.repository = repository;
        this.pushInfo = pushInfo;
        this.confirmation = confirmation;
    }

    @Override
    public void show( @NotNull final ActionContext context )
    {
        final PullRequestOperationCallback tab = new PullRequestTargetListener( this, context );

        owner.owner.pushTargets( targets, owner.sourceRequest, repository, pushInfo, context, tab );
    }
}
