/*
 * Interface for a selected element that stands in for its raw collection of items.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A selected group: it stands for the items it holds.
 */
public interface GroupItem {

  @NotNull
  Collection getItems();
}
