package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renames one path and records both the old and new paths as changed.
 */
final class RenamePathCommand extends SingleRevisionOperation {
  @NotNull
  private final FilePath newPath;

  public RenamePathCommand(FileEntry2 entry, FilePath newPath) {
    super(entry);

    this.newPath = newPath;
  }

  @Override
  protected void processRevision(FilePath selection,
                                 Session3 session,
                                 ProgressReporter2 progress,
                                 ResultCollector resultRef,
                                 Flags flags,
                                 CancelToken cancelToken) throws ProcessException {
    LOG.debug("Rename " + selection + " to " + newPath);
    session.getFiles().rename(selection, newPath, progress.getStatus());

    // Both paths are reported so views update the removed and the added entry.
    resultRef.add(selection, Detail.NORMAL, false);
    resultRef.add(newPath, Detail.NORMAL, false);
  }
}
