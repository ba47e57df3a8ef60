package norterex;

/**
 * Reports whether an item is active.
 */
public interface Activatable {
  boolean isActive();
}
