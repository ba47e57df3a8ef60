/*
 * Maps an item to the name shown for it in a joined list.
 */
package norterex;

/**
 * Gives the name that stands for an item in a joined list, e.g. a ref name for a commit.
 */
public interface Replacer {
  String getRefName(Object head);
}
