/*
 * Collects the working-directory files whose status passes an ItemMatcher and hands them to a
 * subclass. run opens a session on the repository root and runs a status scan. During the scan a
 * ScanListener feeds each matching entry into the shared collector. run then closes the session
 * and returns a ScanResultHandle; the entries become a ChangeList for onFilesCollected only when
 * that handle runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public abstract class AbstractChangeScanner implements RepositoryOperation<HgSessionFactory> {
  final RepositoryFile repository;
  final ModifiedFileCollector collector;

  protected abstract void onFilesCollected(ChangeList files);

  protected AbstractChangeScanner(@NotNull ItemMatcher matcher, @NotNull RepositoryFile repository) {
    this.repository = repository;
    this.collector = new ModifiedFileCollector(matcher);
  }

  public final ActionHandler run(@NotNull HgSessionFactory connection, @NotNull Flags flags, @NotNull CancelToken token, @NotNull ActionContext adapter) throws ProcessException {
    HgSession session = connection.createSession(this.repository.getRoot());
    try {
      this.scan(session, flags, token);
      return new ScanResultHandle(this);
    } finally {
      // Closing in finally releases the session even when the scan throws.
      session.close();
    }
  }

  protected void scan(@NotNull HgSession session, @NotNull Flags flags, @NotNull CancelToken token) {
    this.scanFileSystem(session, flags, token);
  }

  @SneakyThrows
  private void scanFileSystem(HgSession session, Flags flags, CancelToken token) {
    flags.setStatus(Messages.get("Scanning file system for modified files"));
    RepositoryFileMapper source = this.repository.getRoot();
    session.getContext().runStatus(new ScanListener(this, source));
  }
}
