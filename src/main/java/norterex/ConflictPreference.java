/*
 * Controls how the diff side is picked after a selection or state change.
 */
package norterex;

public enum ConflictPreference {
    NONE,
    PREFER_DEFINED,
    PREFER_CURRENT
}
