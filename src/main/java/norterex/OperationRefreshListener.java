/*
 * Both fields are set once at construction.
 */
package norterex;

/**
 * Refreshes the owner when an operation starts and finishes; removes itself after a finish the
 * registry accepts.
 */
class OperationRefreshListener implements RepositoryListener {
  final PageContent registry;
  final AbstractSelectionTask owner;
  
  OperationRefreshListener (AbstractSelectionTask owner, PageContent registry) {
    this.owner = owner;
    this.registry = registry;
  }
  
  @Override
  public void started (ProjectItem key) {
    owner.refreshState();
  }
  
  @Override
  public void finished (ProjectItem key) {
    // Unregistering happens before the owner's refresh, and the owner is refreshed on this last
    // finish as well, whatever the registry answered.
    if (registry.accept(key)) {
      registry.getModel().removeListener(this);
    }
    owner.refreshState();
  }
}
