/*
 * Fixed set of five repository statuses, compared by identity; the private constructor allows no
 * others.
 */
package norterex;

public final class RepositoryStatus {
  
  public static final RepositoryStatus VALID = new RepositoryStatus("valid");
  public static final RepositoryStatus BARE = new RepositoryStatus("bare");
  public static final RepositoryStatus PRESENT_WITH_DEFECT = new RepositoryStatus("present but defect");
  public static final RepositoryStatus MISSING = new RepositoryStatus("missing");
  public static final RepositoryStatus FOREIGN = new RepositoryStatus("foreign");
  
  
  private final String label;
  
  private RepositoryStatus (String label) {
    this.label = label;
  }
  
  @Override
  public String toString () {
    // Returns the label; for example, PRESENT_WITH_DEFECT prints as "present but defect".
    return label;
  }
}
