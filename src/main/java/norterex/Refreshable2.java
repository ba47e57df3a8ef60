/*
 * Something that can be told to refresh itself, with no arguments or result.
 */
package norterex;

public interface Refreshable2 {
  void refresh();
}
