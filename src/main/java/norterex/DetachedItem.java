package norterex;

/**
 * A window that shows repository content on its own, apart from the project windows; while one
 * is active, background refreshing goes on as it does for an active project window.
 */
public interface DetachedItem {
}
