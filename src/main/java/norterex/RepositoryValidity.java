/*
 * Fixed set of five repository validity states; toString returns the label, and the private
 * constructor keeps identity comparison valid.
 */
package norterex;

public final class RepositoryValidity {
  public static final RepositoryValidity VALID = new RepositoryValidity("valid");

  public static final RepositoryValidity BARE = new RepositoryValidity("bare");

  public static final RepositoryValidity DEFECT = new RepositoryValidity("present but defect");

  public static final RepositoryValidity MISSING = new RepositoryValidity("missing");

  public static final RepositoryValidity INCOMPLETE = new RepositoryValidity("incomplete");

  private final String label;

  /**
   * Private, so these five constants are the only instances.
   */
  private RepositoryValidity(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
