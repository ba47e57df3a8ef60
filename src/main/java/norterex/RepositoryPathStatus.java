/*
 * Value holding a path, its repository path and a tracking status. Both paths are required, while
 * the status may be null.
 */
package norterex;

public class RepositoryPathStatus {
  private final FilePath path;
  private final FilePath repositoryPath;
  private final FileTrackingStatus type;

  public RepositoryPathStatus(FilePath path, FilePath repositoryPath, FileTrackingStatus type) {
    if (path == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (repositoryPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.path = path;
      this.repositoryPath = repositoryPath;
      this.type = type;
    }
  }

  @Override
  public String toString() {
    // Renders as path(repositoryPath=...;type=...); for example, a(repositoryPath=r;type=null)
    // when no status is set.
    return this.path + "(" + "repositoryPath=" + this.repositoryPath + ";" + "type=" + this.type + ")";
  }

  public FilePath getPath() {
    return this.path;
  }

  public FilePath getRepositoryPath() {
    return this.repositoryPath;
  }

  public FileTrackingStatus getType() {
    return this.type;
  }
}
