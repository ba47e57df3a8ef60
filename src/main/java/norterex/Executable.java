package norterex;

/**
 * Something to run on the user's request, such as the default action of a tree node, that runs
 * only where it applies and tells whether it did.
 */
public interface Executable {

  /** Returns false when nothing ran. */
  boolean execute();
}
