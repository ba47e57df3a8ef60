/*
 * Exposes root state to listeners while forwarding every query and applyChanges to a delegate that
 * must be set, once, before any of them is called.
 */
package norterex;

import com.miratra.core.gui.ListenerRegistry;
import com.miratra.core.gui.ObservableListener;

public final class SwitchableObservable
  implements RootStateProvider
{
  private final ListenerRegistry<RootStateProvider> listeners = new ListenerRegistry<RootStateProvider>();
  private ObservableDelegate delegate;

  @Override
  public boolean isRoot( MergeStatus status )
  {
    return delegate.isRoot( status );
  }

  @Override
  public Boolean getRootState( Branch target )
  {
    return delegate.getRootState( target );
  }

  @Override
  public boolean isMixed( Branch target )
  {
    return delegate.isMixed( target );
  }

  @Override
  public void applyChanges( ActionEvent event )
  {
    // Listeners are notified right after the delegate applies the changes, independent of any
    // notification the delegate triggers itself.
    delegate.applyChanges( event );
    notifyListeners();
  }

  @Override
  public void addListener( ObservableListener<RootStateProvider> listener )
  {
    listeners.add( listener );
  }

  public void setDelegate( ObservableDelegate delegate )
  {
    // A second setDelegate call fails this state check.
    Preconditions.checkState( this.delegate == null );

    this.delegate = delegate;
  }

  public void notifyListeners()
  {
    listeners.fire( this );
  }
}
