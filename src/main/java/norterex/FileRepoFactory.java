/*
 * Opens a LocalRepository2 per requested directory, using the file system detected for the root
 * given at construction, and closes it on request.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileRepoFactory implements RepoFactory {

  private final File root;

  public FileRepoFactory(File root) {
    this.root = root;
  }

  @NotNull
  public LocalRepository2 openLocalRepository(@NotNull File dir) {
    // Each call creates a separate instance, even for the same directory.
    return new LocalRepository2(dir, this, GitExecutor.detectFileSystem(root));
  }

  public void close(@NotNull LocalRepository2 repo) {
    repo.close();
  }

  @Override
  public void close(RepositoryEntry2 fe) {
    // Casts without a check; only entries created by openLocalRepository may be passed.
    close((LocalRepository2)fe);
  }

  @Override
  public RepositoryEntry2 open(File dir) {
    return openLocalRepository(dir);
  }

}
