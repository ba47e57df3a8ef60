package norterex;

/**
 * Reports whether an item is active.
 */
public interface Activatable {
  boolean isActive();

  /**
   * Whether what the item offers is shown; an item that tells only whether it is active is shown
   * while it is active.
   */
  default boolean isVisible() {
    return isActive();
  }
}
