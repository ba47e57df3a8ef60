/*
 * Names the three kinds of trouble an update check can report, as enum constants.
 */
package norterex;

/**
 * A problem that the update check reports: the fetch of the update information was put off, or
 * the installation is broken or could not be updated.
 */
public enum Problem {
  FETCH_DELAYED,
  INSTALLATION_BROKEN,
  INSTALLATION_COULD_NOT_BE_UPDATED
}
