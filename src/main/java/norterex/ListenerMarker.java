/*
 * Marker interface that adds no members to RefModel.
 */
package norterex;

public interface ListenerMarker extends RefModel {
}
