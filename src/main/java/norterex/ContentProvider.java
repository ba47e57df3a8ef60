package norterex;

/**
 * Provides the contents of the changes that a change list shows.
 */
public interface ContentProvider {
}
