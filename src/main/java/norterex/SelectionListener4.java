/*
 * Receives a repository view and its log model when notified.
 */
package norterex;

public interface SelectionListener4 {
    void onSelection(RepositoryView2 view, LogModel model);
}
