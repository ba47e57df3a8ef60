/*
 * Table change listener, registered by attachView, that refreshes the panel's listeners on each
 * change.
 */
package norterex;

class ListenerNotifier implements TableChangeListener {

  final AbstractViewPanel host;

  ListenerNotifier(AbstractViewPanel host) {
    this.host = host;
  }

  @Override
  public void fire() {
    this.host.fireListeners();
  }
}
