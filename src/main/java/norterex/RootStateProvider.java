/*
 * getRootState is three-valued: TRUE means checked, FALSE unchecked and null neither. isMixed is
 * asked separately, and listeners are typed on the provider.
 */
package norterex;

import com.miratra.core.gui.ObservableListener;

/**
 * Tells which commits are roots and which branches are checked, applies changes to that choice,
 * and notifies its listeners when it changes.
 */
public interface RootStateProvider
{
  boolean isRoot( MergeStatus status );

  /**
   * Whether the branch is checked; null where it is neither.
   */
  Boolean getRootState( Branch target );

  boolean isMixed( Branch target );

  void applyChanges( ActionEvent event );

  void addListener( ObservableListener<RootStateProvider> listener );
}
