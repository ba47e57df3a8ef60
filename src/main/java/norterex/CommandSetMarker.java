package norterex;

/**
 * Marker interface with no members of its own.
 */
public interface CommandSetMarker extends Cache {
}
