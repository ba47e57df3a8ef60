/*
 * Runnable that UpstreamRemotePanel posts through SwtThreads.runAsync when the provider query
 * fails: it disables and clears the create-upstream checkbox and shows the status label with the
 * error message as its tooltip.
 */
package norterex;

import java.io.IOException;

class UpstreamErrorNotifier implements Runnable
{
    final IOException error;
    final UpstreamRemotePanel owner;

    UpstreamErrorNotifier( final UpstreamRemotePanel upstreamRemotePanel, final IOException e )
    {
        this.owner = upstreamRemotePanel;
        this.error = e;
    }

    @Override
    public void run()
    {
        owner.createRemoteCheckBox.setEnabled( false );
        owner.createRemoteCheckBox.setSelected( false );

        owner.statusLabel.setVisible( true );
        owner.statusLabel.setToolTipText( "Could not query hosting provider: " + error.getMessage() );
    }
}
