/*
 * Creates LocalRepository2 instances for the RepositoryPool base and closes its entries, which it
 * casts back to LocalRepository2.
 */
package norterex;

import java.io.File;

public final class CachedRepoFactory extends RepositoryPool implements RepoFactory {

  private final RepositoryFolderSource rootSupplier;

  public CachedRepoFactory(RepositoryFolderSource root) {
    rootSupplier = root;
  }

  @Override
  protected LocalRepository2 createRepository(File dir) {
    // The folder is fetched from the source on each creation, not at construction.
    return new LocalRepository2(dir, this, GitExecutor.detectFileSystem(rootSupplier.getRepositoryFolder()));
  }

  protected void close(LocalRepository2 repo) {
    repo.close();
  }

  @Override
  protected void closeRepository(RepositoryEntry2 fe) {
    close((LocalRepository2)fe);
  }

}
