/*
 * Relays the model's change and refresh callbacks to the bound observable, which then notifies its
 * own listeners; both callbacks behave the same and ignore the passed value.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ObservableListener;

class ObservableBindingListener
  implements ObservableListener<RootSelectionModel>, ChangeListener<RootSelectionModel>
{
  final SwitchableObservable observable;
  final ObservableBinding binding;

  ObservableBindingListener( ObservableBinding binding, SwitchableObservable observable )
  {
    this.binding = binding;
    this.observable = observable;
  }

  @Override
  public void onChanged( RootSelectionModel value )
  {
    observable.notifyListeners();
  }

  @Override
  public void onRefresh( RootSelectionModel value )
  {
    onChanged( value );
  }
}
