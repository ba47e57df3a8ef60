package norterex;

/**
 * Told when the content it shows gains or loses unsaved changes, so that it can mark itself (for
 * example with a '*' in its title).
 */
public interface DirtyStateListener {

  /**
   * @param dirty {@code true} when there are unsaved changes
   */
  void setDirty(boolean dirty);
}
