/*
 * Defines one ActionKey constant per editing action, built once from its id string when the class
 * loads, so every user of a constant shares the same instance.
 */
package norterex;

/**
 * Ids of the text editing actions of an editor or compare view: undo and the clipboard, going to a
 * line, find and replace, and selecting all. The strings are those of the same actions in other
 * windows, so that they share their accelerators.
 */
public final class EditActionIds {
  public static final ActionKey UNDO = ActionKey.of("undo");
  public static final ActionKey REDO = ActionKey.of("redo");
  public static final ActionKey CUT = ActionKey.of("cut");
  public static final ActionKey COPY = ActionKey.of("copy");
  public static final ActionKey PASTE = ActionKey.of("paste");
  public static final ActionKey GO_TO_LINE = ActionKey.of("goToLine");
  public static final ActionKey FIND = ActionKey.of("find");
  public static final ActionKey FIND_NEXT = ActionKey.of("findNext");
  public static final ActionKey FIND_PREVIOUS = ActionKey.of("findPrevious");
  public static final ActionKey REPLACE = ActionKey.of("replace");
  public static final ActionKey SELECT_ALL = ActionKey.of("selectAll");

  /**
   * Private, so the class only holds these constants.
   */
  private EditActionIds() {
  }
}
