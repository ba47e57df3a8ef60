/*
 * Post-clone step built by UpstreamRemotePanel: after the clone it adds a remote named upstream
 * that points at the selected repository and fetches its refs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpstreamRemoteAction implements PostCloneAction
{
    final RepositorySelection pushTarget;
    final UpstreamRemotePanel owner;

    UpstreamRemoteAction( final UpstreamRemotePanel upstreamRemotePanel, final RepositorySelection pushTarget )
    {
        this.owner = upstreamRemotePanel;
        this.pushTarget = pushTarget;
    }

    @Override
    public void onCloned( @NotNull final LocalRepository repository, @NotNull final OutputListener il, @NotNull final Flags flags ) throws ProcessException
    {
        final RemoteName upstream = new RemoteName( "upstream" );
        repository.createRemoteCommand().addRemote( upstream.getName(), pushTarget.getRepository(), il );
        // Runs after addRemote because the fetch refers to the remote by name; it uses
        // Flags.DEFAULT, not the flags argument.
        repository.createRemoteFetchCommand().fetchRefs( upstream, null, false, false, il, Flags.DEFAULT );
    }
}
