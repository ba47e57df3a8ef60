package norterex;

/**
 * Lists the items that a {@link TreeColumn} labels; callers use none of its members yet.
 */
public interface TreeContentProvider {
}
