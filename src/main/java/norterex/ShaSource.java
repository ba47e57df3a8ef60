/*
 * Marker type for a text result that adds no members.
 */
package norterex;

public interface ShaSource extends TextResult {
}
