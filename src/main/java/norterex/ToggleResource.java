/*
 * Two-call contract: setEnabled switches the held resource on or off, and close releases it.
 */
package norterex;

/**
 * What a running job holds while it runs, such as the progress of a clone: switched on when the
 * job starts being tracked, and closed when the job is released.
 */
public interface ToggleResource {
  void setEnabled(boolean enabled);

  void close();
}
