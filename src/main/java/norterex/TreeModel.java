package norterex;

/**
 * The model of the repositories tree that the context menu and group actions work on; callers use
 * none of its members yet.
 */
public interface TreeModel {
}
