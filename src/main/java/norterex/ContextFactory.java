package norterex;

/**
 * The factory of the action contexts of a repository panel, shared by the panel and its menu.
 */
public final class ContextFactory {
}
