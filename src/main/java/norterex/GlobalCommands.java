/*
 * Gives window-wide commands names of their own that point at existing action keys, so a menu
 * built from these fields reaches the handlers bound to those keys.
 */
package norterex;

/**
 * Keys of the log window's commands that every window offers. The log window binds their handlers
 * under existing keys, so the command here is that same key, and menu entry and handler meet.
 */
public final class GlobalCommands {
    public static final ActionKey EXIT = ActionKeys.EXIT;
    public static final ActionKey FILTER_COMMITS = ActionKeys2.filter;
    public static final ActionKey SHOW_TOOLBAR = ActionKeys.VIEW_TOOL_BAR;
    public static final ActionKey NEW_REPOSITORY_WINDOW = ActionKeys.NEW_WINDOW;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private GlobalCommands() {
    }
}
