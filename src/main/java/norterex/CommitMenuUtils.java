/*
 * Builds the two commit entries of a menu: populate reads the commit label once and passes each
 * key, text and description to add. add puts the key into the menu and registers the same key with
 * that text in the action map, so the menu entry and its registered text are linked only through
 * the key.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * The commands of the annotate window that act on the commit of the selected line, with the menu
 * entries that put them into its Go To menu. The git annotate panel adds the tasks that perform
 * these keys.
 */
public final class CommitMenuUtils {
  public static final ActionKey COMMIT_DIFF = ActionKey.of("commit-diff");
  public static final ActionKey COMMIT_DETAILS = ActionKey.of("commit-details");

  private CommitMenuUtils() {
  }

  /**
   * Adds the commit entries to the menu and registers each under its key.
   */
  public static void populate(@NotNull MenuBuilder menu, @NotNull ActionMap actions) {
    // Read once so that the menu text and the lowercased description use the same label; a label
    // "Commit" gives "Show Commit Diff" and "... of the commit of the selected line ...".
    String commit = HistoryStrings.getCommitLabel();
    add(menu, actions, COMMIT_DIFF, "Show " + commit + " Diff",
        "Show the changes of the " + commit.toLowerCase() + " of the selected line against its predecessor.");
    add(menu, actions, COMMIT_DETAILS, "Show " + commit + " Details",
        "Show the details of the " + commit.toLowerCase() + " of the selected line.");
  }

  private static void add(@NotNull MenuBuilder menu, @NotNull ActionMap actions, @NotNull ActionKey key,
                          @NotNull String text, @NotNull String description) {
    menu.add(key);
    actions.register(key, text, description);
  }
}
