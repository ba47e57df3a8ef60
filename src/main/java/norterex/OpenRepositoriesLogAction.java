/*
 * Menu item that writes diagnostic information to the repository pool's logger.
 */
package norterex;

final class OpenRepositoriesLogAction extends ActionItem {

  private final RepoFactory repositoryPool;

  public OpenRepositoriesLogAction(RepoFactory repositoryPool) {
    super();
    if(repositoryPool == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    }
    this.repositoryPool = repositoryPool;
    // The enabled state depends on the factory's type (see isEnabled).
    this.setText("Log Open Repositories");
  }

  @Override
  protected void execute() {
    ((CachedRepoFactory)this.repositoryPool).logOpenRepositories();
    // The packs JGit's window cache holds open, after the heading.
    LoggerFactory.getLogger("norterex.repositoryPool").debug("Open Packs:");
    LoggerFactory.getLogger("norterex.repositoryPool").debug(OpenPacks.describe());
  }

  @Override
  protected boolean isEnabled() {
    // Any other RepoFactory keeps the item disabled, whatever the superclass reports.
    return super.isEnabled() && this.repositoryPool instanceof CachedRepoFactory;
  }
}
