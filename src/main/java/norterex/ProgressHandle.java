/*
 * Callback that switches a queue slot's busy indicator on or off.
 */
package norterex;

/**
 * The handle of one slot of a task queue through which the view shows that the slot's work is
 * running, for instance while a repository loads.
 */
public interface ProgressHandle {
  void setBusy(boolean busy);
}
