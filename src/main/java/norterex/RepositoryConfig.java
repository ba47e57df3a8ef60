/*
 * Holds what a LocalRepository is built from: the Git executor, a directory, the repository pool
 * and the SVN settings, each set once and returned by a getter. The field names do not match the
 * getters: options backs getExecutor and executor backs getSvnSettings.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class RepositoryConfig implements ExecutorProvider
{

   private final GitExecutor options;
   private final File directory;
   private final RepoFactory pool;
   private final SvnSettings executor;

   public RepositoryConfig(@NotNull GitExecutor options, @NotNull File directory, @NotNull RepoFactory pool, @NotNull SvnSettings executor)
   {
      this.options = options;
      this.directory = directory;
      this.pool = pool;
      this.executor = executor;
   }

   @Override
   @NotNull
   public GitExecutor getExecutor()
   {
      return options;
   }

   public File getDirectory()
   {
      return directory;
   }

   public RepoFactory getPool()
   {
      return pool;
   }

   public SvnSettings getSvnSettings()
   {
      return executor;
   }
}
