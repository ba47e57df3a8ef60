package norterex;

/**
 * Sets up a diff panel's tree when the panel is given its hunks; callers use none of its members
 * yet.
 */
public interface TreeConfigurer {
}
