/*
 * Six constant action keys, each made once by ActionKey.of when the class loads, with ids that all
 * start with "view.".
 */
package norterex;

/**
 * Ids of the view actions of a compare or conflict view: moving between changes, applying a change
 * from one side, and the whitespace and case options of the comparison.
 */
public final class ViewActionIds {
  public static final ActionKey PREVIOUS_CHANGE = ActionKey.of("view.previousChange");
  public static final ActionKey NEXT_CHANGE = ActionKey.of("view.nextChange");
  public static final ActionKey APPLY_FROM_LEFT = ActionKey.of("view.applyFromLeft");
  public static final ActionKey APPLY_FROM_RIGHT = ActionKey.of("view.applyFromRight");
  public static final ActionKey IGNORE_WHITESPACE = ActionKey.of("view.ignoreWhitespace");
  public static final ActionKey IGNORE_CASE = ActionKey.of("view.ignoreCase");

  /**
   * A holder of constants only, so the constructor is private.
   */
  private ViewActionIds() {
  }
}
