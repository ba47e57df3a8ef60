/*
 * Declares no members, so an instance carries only its identity.
 */
package norterex;

class EmptyMarker {
}
