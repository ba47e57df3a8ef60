/*
 * Fixed set of four repository operations, each with a display label; the private constructor
 * allows no other instances, so identity comparison is enough.
 */
package norterex;

public final class RepositoryOperation2 {
  public static final RepositoryOperation2 NORMAL = new RepositoryOperation2("Normal");

  public static final RepositoryOperation2 MERGING = new RepositoryOperation2("Merging");

  public static final RepositoryOperation2 REBASING = new RepositoryOperation2("Rebasing");

  public static final RepositoryOperation2 CHERRY_PICKING = new RepositoryOperation2("Cherry-Picking");

  private final String label;

  /**
   * Private, so the four constants are the only instances.
   */
  private RepositoryOperation2(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
