/*
 * Action bound to one ProjectItem for its whole life; executing it only calls activate on that
 * item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The action that stands for a project window, such as its link in another window: using it
 * brings the window of the item to the front.
 */
public final class ItemController extends ActionItem {
  @NotNull
  private final ProjectItem item;

  /**
   * Made by the item while it is constructed, with the services it was made with.
   */
  public ItemController(@NotNull ProjectItem item, @NotNull ServiceLocator services) {
    this.item = item;
  }

  @Override
  protected void execute() {
    item.activate();
  }
}
