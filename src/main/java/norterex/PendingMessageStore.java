package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps a pending commit message in NORTEREX_PENDING_MESSAGE inside the repository's Mercurial
 * directory.
 */
public class PendingMessageStore extends TextFileStorage {

  private final RepositoryFileMapper repository;

  public PendingMessageStore(@NotNull RepositoryFileMapper repository) {

    super();
    this.repository = repository;

  }

  @Override
  protected File getFile() {
    File parent = new File(repository.getFile(), Repository5.HG_DIR.getName());
    return new File(parent, "NORTEREX_PENDING_MESSAGE");
  }

  /**
   * Drops the stored message and its file.
   */
  public void clear() throws ProcessException {
    reset();
  }
}
