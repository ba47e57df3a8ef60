package norterex;

/**
 * Marker type adding nothing to ResourceOpener.
 */
public interface RepositoryOperation extends ResourceOpener {
}
