/*
 * Repository operation that opens a list of repository files through a FileOpener and bundles the
 * handlers it gets back into one RebaseResultGroup. RebaseOpenRunnable registers it on the
 * operation filter. The cancel token is checked before each file, so a cancel stops the loop
 * before the next open.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;

public final class RebaseOpenCallback implements RepositoryOperation<RepositoryOpener> {
  private final FileOpener target;
  private final List commits;

  public RebaseOpenCallback(List commits, FileOpener target) {

    if(commits == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(target == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    this.commits = commits;
    this.target = target;
  }

  /**
   * SneakyThrows lets checked exceptions from the loop escape without being declared.
   */
  @SneakyThrows
  public ActionHandler run(RepositoryOpener opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
    if(opener == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(flags == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(cancelToken == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(actionContext == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

    DebugLog.log("Open " + commits);

    final List results = new ArrayList();

    // Entries are walked through ListIterable together with the flags; each item is cast to
    // RepositoryFile, so the list must hold only those.
    final Iterator iterator = new ListIterable(commits, flags).iterator();

    while(iterator.hasNext()) {
      final RepositoryFile commit = (RepositoryFile)iterator.next();

      Cancellation.throwIfCancelled(cancelToken);

      final ActionHandler ah = target.openFile(commit, actionContext);

      // Files for which the opener returns no handler are left out. An empty list still yields a
      // group, which then runs nothing.
      if(ah != null) results.add(ah);
    }

    return new RebaseResultGroup(this, results);
  }
}
