/*
 * Empty type; SpillOverOutputStream passes null for it when calling SpillOverInputStream's package
 * constructor.
 */
package norterex;

class EmptyMarker2 {
}
