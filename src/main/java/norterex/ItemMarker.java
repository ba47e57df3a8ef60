/*
 * A subtype of Comment that adds no members of its own.
 */
package norterex;

public interface ItemMarker extends Comment {
}
