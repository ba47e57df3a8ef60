/*
 * Renames one file to a new path through the session's rename command and logs the rename at debug
 * level. It then reports both the old path and the new path with normal detail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RenamePathCommand extends SingleRevisionOperation {
  @NotNull
  private final FilePath newPath;

  public RenamePathCommand(RepositoryFile entry, FilePath newPath) {
    super(entry);

    this.newPath = newPath;
  }

  @Override
  protected void processRevision(FilePath selection,
                                 HgSession session,
                                 OperationReporter progress,
                                 ResultReporter resultRef,
                                 Flags flags,
                                 CancelToken cancelToken) throws ProcessException {
    log.debug("Rename " + selection + " to " + newPath);
    session.createRename().renameFile(selection, newPath, progress.getStatus());

    // Both paths are reported because the rename removes one and creates the other.
    resultRef.report(selection, Detail.NORMAL, false);
    resultRef.report(newPath, Detail.NORMAL, false);
  }
}
