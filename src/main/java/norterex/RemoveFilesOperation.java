/*
 * Removes each group of files through the session's remove command, deleting local copies when
 * deleteLocal is set, then reports the group as file changes.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class RemoveFilesOperation extends RevisionGroupRunner {
  private final boolean deleteLocal;

  public RemoveFilesOperation(Collection collection, boolean deleteLocal) {
    super(collection);
    this.deleteLocal = deleteLocal;
  }

  @Override
  protected void runGroup(List list, HgSession session, OperationReporter progress, ResultReporter notifier, Flags flags, CancelToken cancelToken) throws ProcessException {
    this.log.debug("Remove " + list);
    session.createRemove().removeFiles(list, this.deleteLocal, progress.getStatus(), Flags.DEFAULT);
    notifier.report(list, Detail.FILES, false);
  }
}
