package norterex;

/**
 * Refreshes the owner when an operation starts and finishes; removes itself after a finish the
 * registry accepts.
 */
class ChangeListener2 implements RepositoryListener {
  final PageContent registry;
  final ContentOwner owner;
  
  ChangeListener2 (ContentOwner owner, PageContent registry) {
    this.owner = owner;
    this.registry = registry;
  }
  
  @Override
  public void started (RepoContext key) {
    owner.refresh();
  }
  
  @Override
  public void finished (RepoContext key) {
    if (registry.accept(key)) {
      registry.getModel().removeListener(this);
    }
    owner.refresh();
  }
}
