/*
 * Notified by ProjectStateSource before and after each project-state write.
 */
package norterex;

public interface StateLifecycleListener {

    void beforeChange();

    void afterChange();
}
