/*
 * Menu action for one rebase range; when run it creates a CheckoutOperation given the drop
 * target's object id, the range's branch reference and its parent id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseAction extends AbstractDropAction
{
    final RebaseRange range;
    final RebaseActionProvider owner;

    RebaseAction( final RebaseActionProvider owner, final String menuTitle, final String actionTitle, final String description, final RepositoryFileMapper repository, final AppliedContext view, final RebaseRange range )
    {
        super( menuTitle, actionTitle, description, repository, view );

        this.owner = owner;
        this.range = range;
    }

    @Override
    @NotNull
    protected NorteRexCommands createOperation( @NotNull final RepositoryFileMapper changeContext, @NotNull final ActionContext actionContext )
    {
        // owner.node is the drop target node and owner.owner the repository state held by the
        // provider.
        final NorteRexCommands result = new CheckoutOperation( changeContext, new ObjectIdAdapter( owner.node.getObjectId() ), false, range.commit, range.parent, true, owner.owner, actionContext );

        return result;
    }
}
