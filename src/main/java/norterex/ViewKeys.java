/*
 * Holds a single constant key; the private constructor keeps it a static holder.
 */
package norterex;

/**
 * The keys under which a panel registers its parts that are not actions.
 */
public final class ViewKeys {

  /** The panel's view, built from its view node. */
  public static final ActionKey VIEW = ActionKey.of("view");

  private ViewKeys() {
  }
}
