package norterex;

/**
 * Marker type for squash settings; it adds nothing to Persistable.
 */
public interface SquashCommitsSettings extends Persistable {
}
