/*
 * Runs a command on one repository root. getKinds maps the single key to its files through
 * RepositoryUtil. execute opens the repository and calls process with an entry for the root path
 * and the caller's flags unchanged. It then returns the handler from process.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class SingleKeyOperation
  implements NorteRexCommands<RepositoryOpener>
{

  private final RepositoryFileMapper key;


  protected abstract ActionHandler process(
      @NotNull RepositoryFile entry, @NotNull LocalRepository repository,
      @NotNull OperationReporter progressReporter,
      @NotNull ExecutionContext context,
      @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException;


  protected SingleKeyOperation(@NotNull RepositoryFileMapper key)
  {
      this.key = key;
  }


  @NotNull
  public final Set getKinds()
  {
    // Wrapped in a singleton so the same conversion used for key sets applies to the one key.
    Set keys = RepositoryUtil.toFiles(Collections.singleton(this.key));

    return keys;
  }


  @Override
  public final ActionHandler execute(
      @NotNull RepositoryOpener opener,
      @NotNull OperationReporter reporter,
      @NotNull ExecutionContext context,
      @NotNull Flags flags, @NotNull CancelToken cancel)
    throws ProcessException
  {
    LocalRepository repository = opener.open(this.key);
    try {
      return process(new FileEntryImpl(
            this.key, FilePath.ROOT), repository, reporter, context,
          flags, cancel);
    } finally {
      // Closed in finally; unlike MultiKeyOperation's tolerant mode, a ProcessException from
      // process is always propagated to the caller.
      repository.close();
    }
  }
}
