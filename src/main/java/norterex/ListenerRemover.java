/*
 * SWT listener that, whenever it fires, unregisters the stored RepositoryListener2 from the
 * welcome page's repository manager. The event itself is ignored.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ListenerRemover implements Listener {

  final RepositoryListener2 listener;
  final WelcomePage owner;

  ListenerRemover(WelcomePage owner, RepositoryListener2 listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void handleEvent(Event event) {
    this.owner.repositoryManager.removeListener(this.listener);
  }
}
