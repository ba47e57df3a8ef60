/*
 * Interface returning the raw collection of items that a selected folder represents.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A selected folder of the repository tree: it stands for the repositories it holds.
 */
public interface FolderItem {

  @NotNull
  Collection getItems();
}
