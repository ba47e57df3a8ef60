/*
 * Connects a SwitchableObservable to a RootSelectionModel: bind makes the binding the observable's
 * delegate, so every query and applyChanges is answered by the model, and registers a listener
 * that turns model changes into observable notifications.
 */
package norterex;

public final class ObservableBinding
  implements ObservableDelegate
{
  private final RootSelectionModel model;

  public static void bind( SwitchableObservable observable, RootSelectionModel model )
  {
    new ObservableBinding( observable, model );
  }

  private ObservableBinding( SwitchableObservable observable, RootSelectionModel model )
  {
    this.model = model;
    observable.setDelegate( this );
    model.addListener( new ObservableBindingListener( this, observable ) );
  }

  @Override
  public boolean isRoot( MergeStatus status )
  {
    return model.isRoot( status );
  }

  @Override
  public Boolean getRootState( Branch target )
  {
    return model.rootState( target );
  }

  @Override
  public boolean isMixed( Branch target )
  {
    return model.isMixed( target );
  }

  @Override
  public void applyChanges( ActionEvent event )
  {
    model.applyChanges( event );
  }
}
