/*
 * Per-file working status record holding a root and repository path, status details, a change
 * flag, modification time and size. Only the two paths are checked for null; the status, time and
 * size are stored as given.
 */
package norterex;

public class RepositoryStatus2 {
  private final FilePath root;
  private final FilePath repositoryPath;
  private final FileStatusInfo wtStatus;
  private final long modifiedTime;
  private final long size;
  private final boolean changed;

  public RepositoryStatus2(FilePath root, FilePath repositoryPath, FileStatusInfo wtStatus, boolean changed, long modifiedTime, long size) {
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (repositoryPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.root = root;
      this.repositoryPath = repositoryPath;
      this.wtStatus = wtStatus;
      this.changed = changed;
      this.modifiedTime = modifiedTime;
      this.size = size;
    }
  }

  @Override
  public String toString() {
    // Reads the status's type for the text, so a record built with a null status throws
    // NullPointerException here.
    return this.root + "(" + "repositoryPath=" + this.repositoryPath + ";" + "wtStatus=" + this.wtStatus.getType() + ")";
  }

  public FilePath getRoot() {
    return this.root;
  }

  public FilePath getRepositoryPath() {
    return this.repositoryPath;
  }

  public FileStatusInfo getWtStatus() {
    return this.wtStatus;
  }

  public long getModifiedTime() {
    return this.modifiedTime;
  }

  public long getSize() {
    return this.size;
  }

  public boolean isChanged() {
    return this.changed;
  }
}
