/*
 * Base class for entries that each carry one repository file and take their string form from it.
 */
package norterex;

/**
 * Entry that wraps a path; its text form is the path's text.
 */
public abstract class RepositoryFileEntry {

  private final RepositoryFile path; 

  /**
   * The path is not checked for null, and toString on an entry built with null throws a
   * NullPointerException.
   */
  protected RepositoryFileEntry(RepositoryFile path) {
    this.path = path;
  }
  
  @Override
  public String toString() {
    return path.toString();
  }
  
  /**
   * The wrapped path, fixed at construction.
   */
  public final RepositoryFile getPath() {
    return path;
  }

}
