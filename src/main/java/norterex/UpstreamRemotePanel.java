/*
 * Clone-dialog page that offers to add an upstream remote. checkRepository asks the subclass's
 * queryProvider which repository to use and stores a pending UpstreamRemoteAction; createPage
 * builds the checkbox and a hidden status label; getDescriptor saves the checkbox state in the
 * settings and hands out the pending action only when it is checked. createPage must run before
 * getDescriptor or the error notifier, since both use the widgets it creates.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import java.io.IOException;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public abstract class UpstreamRemotePanel implements HostingProviderUi
{
    private static final Logger2 log = LoggerFactory.getLogger( "norterex.provider" );
    private final RemoteConfigBase settings;
    /**
     * Package-private so UpstreamErrorNotifier can change them; null until createPage runs.
     */
    CheckBox createRemoteCheckBox;
    Label statusLabel;
    /**
     * Set only by a successful checkRepository; a later false or failing check leaves the previous
     * value in place.
     */
    private PostCloneAction pendingAction;

    protected UpstreamRemotePanel( final RemoteConfigBase settings )
    {
        this.settings = settings;
    }

    @Override
    public final boolean checkRepository( @NotNull final RemoteUrl remote, @NotNull final ActionContext context ) throws ProcessException
    {
        final PasswordStore passwordStore = settings.getConfig();

        // Without access to the password store, no query is made and false is returned.
        if ( !passwordStore.hasAccess( new AccessRequest( null, context ) ) )
        {
            return false;
        }

        try
        {
            final RepositorySelection pushTarget = queryProvider( remote, passwordStore, context );
            // A null selection means no upstream applies.
            if ( pushTarget == null )
            {
                return false;
            }

            pendingAction = new UpstreamRemoteAction( this, pushTarget );

            return true;
        }
        catch ( final IOException e )
        {
            // The failure is logged and the widget update is scheduled asynchronously, yet true is
            // still returned.
            log.error( e.getMessage(), e );
            SwtThreads.runAsync( new UpstreamErrorNotifier( this, e ) );
            return true;
        }
    }

    protected abstract RepositorySelection queryProvider( RemoteUrl remote, PasswordStore passwordStore, ActionContext context ) throws IOException, ProcessException;

    @NotNull
    @Override
    public final Composite createPage( @NotNull final Composite parent, @NotNull final AccountFilter accountFilter )
    {
        final Composite page = WindowSupport.createComposite( parent );

        createRemoteCheckBox = new CheckBox( "Create upstream remote", page );
        statusLabel = LabelFactory.createLabel( page );
        statusLabel.setVisible( false );
        // The initial state comes from the saved settings; getDescriptor writes it back.
        createRemoteCheckBox.setSelected( settings.isCreateUpstreamRemote() );

        final GridLayoutHelper layout = GridLayoutHelper.create( page );
        layout.setMargins();
        layout.setSpacing();
        layout.setGrabFlags();
        layout.finish();

        layout.place( createRemoteCheckBox.getControl(), 0, 0 );
        layout.place( statusLabel, 0, 1 );

        return page;
    }

    @Override
    public final PostCloneAction getDescriptor()
    {
        final boolean create = createRemoteCheckBox.isSelected();
        settings.setCreateUpstreamRemote( create );
        // null when unchecked, and also when checked but no query has succeeded yet.
        return create ? pendingAction : null;
    }
}
