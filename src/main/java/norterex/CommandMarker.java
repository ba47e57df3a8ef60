/*
 * Marker interface that declares no methods or constants.
 */
package norterex;

public interface CommandMarker {
}
