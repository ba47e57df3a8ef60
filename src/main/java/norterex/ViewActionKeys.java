/*
 * Six keys made once at class load, and a helper that both adds the two revision keys to a menu
 * and registers their captions and descriptions with an action registry. The other four keys are
 * only declared here, with the actions behind them supplied elsewhere by the editor.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * The keys of the editor view's own commands: moving a change to the other side, stepping through
 * the changes and choosing which of the two revisions is shown, with the menu entries of the
 * revision choice. The editor registers the actions that perform these keys.
 */
public final class ViewActionKeys {

  public static final ActionKey MOVE_RIGHT = ActionKey.of("viewMoveRight");
  public static final ActionKey MOVE_LEFT = ActionKey.of("viewMoveLeft");
  public static final ActionKey PREVIOUS_CHANGE = ActionKey.of("viewPreviousChange");
  public static final ActionKey NEXT_CHANGE = ActionKey.of("viewNextChange");
  public static final ActionKey SELECT_FIRST_REVISION = ActionKey.of("viewSelectFirstRevision");
  public static final ActionKey SELECT_SECOND_REVISION = ActionKey.of("viewSelectSecondRevision");

  private ViewActionKeys() {
  }

  /**
   * Adds the entries that show the first or the second revision.
   */
  public static void addRevisionItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    // Each key goes into the menu and is then registered with its caption and description, the
    // first revision before the second, so the menu shows them in that order.
    menu.add(SELECT_FIRST_REVISION);
    registry.register(SELECT_FIRST_REVISION, "First Revision", "Show the first of the two revisions.");
    menu.add(SELECT_SECOND_REVISION);
    registry.register(SELECT_SECOND_REVISION, "Second Revision", "Show the second of the two revisions.");
  }
}
