package norterex;

/**
 * A selected leaf of the repository tree: a single repository entry, neither a folder nor a group.
 */
public interface LeafItem {
}
