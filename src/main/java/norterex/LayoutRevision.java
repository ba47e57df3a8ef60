/*
 * Gives the version number of a layout as an int.
 */
package norterex;

public interface LayoutRevision {
  int getVersion();
}
