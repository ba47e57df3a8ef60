/*
 * Creates one ModelScanner per root. Every scanner it makes shares the same storage, executor
 * provider, cancellable and a single dirtyRoots set, so getSharedRoots gathers roots from all
 * scans. register builds a root's working copy directly, without a scanner.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ScannerFactory
  implements ScannerBuilder
{
  private final LockingRepositoryProvider storage;
  private final ExecutorProvider repository;
  private final Cancellable cache;

  private final Set dirtyRoots = new HashSet();

  public ScannerFactory(@NotNull LockingRepositoryProvider storage, @NotNull ExecutorProvider repository, @NotNull Cancellable cache)
  {
    this.storage = storage;
    this.repository = repository;
    this.cache = cache;
  }

  @Override
  @NotNull
  public ScanCallback createScanner(FilePath root, RepositoryEvent event, List submodules, TextSink origRoot, boolean cache)
  {
    // Each scanner gets its own CachedRepoConfig, so cached config is not shared between roots.
    RepoConfig config = new CachedRepoConfig(this.repository);
    // shallow is always false, so these scanners never take processFile's shallow branch; the
    // field cache is passed, not the boolean parameter of the same name.
    ScanCallback scanner = new ModelScanner(event.getDirectory(root), this.storage, this.repository, false, this.cache, root, this.dirtyRoots, config);

    return scanner;
  }

  @Override
  public void register(File directory, FilePath ref, ScanSession session)
  {
    Repository3 repository = Repository3.createRepository(directory, ref, session.getRepository(), this.repository.getExecutor().getFileSystem());

    session.setWorkingCopy(repository);
  }

  public Set getSharedRoots()
  {
    // Returns the live set rather than a copy, so it keeps changing as scanners mark roots dirty.
    return this.dirtyRoots;
  }
}
