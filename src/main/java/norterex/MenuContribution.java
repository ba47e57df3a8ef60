/*
 * A base class that pairs a fixed title with three abstract hooks: filling the menu just before it
 * opens, reacting to a change in the open windows, and reloading its source data.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * A menu of the menu bar that its contribution fills itself: the title it shows, the items put in
 * each time it opens, and the updates when the open windows or the settings behind it change.
 */
public abstract class MenuContribution {
  /**
   * Set once in the constructor and never changed, so the menu always shows the same title.
   */
  @NotNull
  private final String title;

  protected MenuContribution(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  /**
   * Puts the items into the menu, which is about to open, for the open windows.
   */
  public abstract void populate(Menu menu, WindowRegistry windows);

  /**
   * The open windows changed.
   */
  public abstract void update(WindowRegistry windows);

  /**
   * Reloads what the menu is built from.
   */
  public abstract void refresh();
}
