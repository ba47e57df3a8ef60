/*
 * Pool-backed factory that builds Repository5 handles sharing one locator and closes each one by
 * ending its session. The pool's generic create and close hooks forward to the typed, synchronized
 * versions.
 */
package norterex;

import java.io.File;

public final class RepositoryCache extends RepositoryPool implements RepositoryFactory2 {
  private final RepositoryLocator locator;

  public RepositoryCache(RepositoryLocator locator) {
    if (locator == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.locator = locator;
    }
  }

  protected synchronized Repository5 createRepository2(File file) {
    return new Repository5(file, this, this.locator);
  }

  protected synchronized void closeRepository(Repository5 repository) {
    repository.closeSession();
  }

  @Override
  protected void closeRepository(RepositoryEntry2 entry) {
    this.closeRepository((Repository5)entry);
  }

  @Override
  protected RepositoryEntry2 createRepository(File file) {
    return this.createRepository2(file);
  }

  @Override
  public Repository5 getRepository(File file) {
    // Cast to Repository5, the only type that createRepository builds.
    return (Repository5)super.open(file);
  }
}
