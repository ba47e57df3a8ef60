/*
 * Fixed set of five repository states, each a singleton with a label. The private constructor
 * keeps other instances from being made, so states can be compared with ==.
 */
package norterex;

public final class RepositoryState2 {

  public static final RepositoryState2 NORMAL = new RepositoryState2("Normal");
  public static final RepositoryState2 MERGING = new RepositoryState2("Merging");
  public static final RepositoryState2 REBASING = new RepositoryState2("Rebasing");
  public static final RepositoryState2 CHERRY_PICKING = new RepositoryState2("Cherry-Picking");
  public static final RepositoryState2 UNSHELVING = new RepositoryState2("Unshelving");


  private final String label;

  private RepositoryState2 (String label) {
    this.label = label;
  }

}
