/*
 * Marker type that adds nothing to ResourceOpener.
 */
package norterex;

public interface ViewPageMarker extends ResourceOpener {
}
