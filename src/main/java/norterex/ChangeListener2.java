package norterex;

/**
 * Refreshes the owner when an operation starts and finishes; removes itself after a finish the
 * registry accepts.
 */
class ChangeListener2 implements RepositoryListener {
  final PageContent registry;
  final AbstractSelectionTask owner;
  
  ChangeListener2 (AbstractSelectionTask owner, PageContent registry) {
    this.owner = owner;
    this.registry = registry;
  }
  
  @Override
  public void started (RepoContext key) {
    owner.refreshState();
  }
  
  @Override
  public void finished (RepoContext key) {
    if (registry.accept(key)) {
      registry.getModel().removeListener(this);
    }
    owner.refreshState();
  }
}
