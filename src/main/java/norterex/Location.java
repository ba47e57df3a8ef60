package norterex;

/**
 * A place in the repository that the location index keeps ids for, such as a commit. Locations
 * are equal when they name the same place.
 */
public interface Location {
  /**
   * The short name the user sees, e.g. a shortened commit id.
   */
  String getName();

  /**
   * The address that identifies the location, e.g. "commit://" and the commit id.
   */
  String getUri();
}
