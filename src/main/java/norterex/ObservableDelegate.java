/*
 * Queries and actions that SwitchableObservable forwards to whichever object is set as its
 * delegate.
 */
package norterex;

public abstract interface ObservableDelegate
{
  public abstract boolean isRoot( MergeStatus status );

  public abstract Boolean getRootState( Branch target );

  public abstract boolean isMixed( Branch target );

  public abstract void applyChanges( ActionEvent event );
}
