/*
 * A revision with a display label, used in tool arguments and titles.
 */
package norterex;

public interface Revision2 extends RevisionBase {

  String getLabel();
}
