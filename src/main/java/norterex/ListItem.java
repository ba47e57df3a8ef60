package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of the comment list, which the comment handlers open, paint and offer menus for.
 */
public interface ListItem {
  /**
   * The text the list shows for the item.
   */
  @NotNull
  String getText();
}
