/*
 * Calls reload directly on every repository change, so changes must be reported on the SWT thread.
 */
package norterex;

class RepositoryChangeListener implements RepositoryListener {
  final LogModel owner;

  RepositoryChangeListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void repositoryChanged() {
    owner.reload();
  }
}
