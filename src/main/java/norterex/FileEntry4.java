package norterex;

/**
 * Entry that wraps a path; its text form is the path's text.
 */
public abstract class FileEntry4 {

  private final FileEntry2 path; 

  protected FileEntry4(FileEntry2 path) {
    this.path = path;
  }
  
  @Override
  public String toString() {
    return path.toString();
  }
  
  /**
   * The wrapped path, fixed at construction.
   */
  public final FileEntry2 getPath() {
    return path;
  }

}
