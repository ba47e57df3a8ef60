package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of the commit dialog's file list, which the list's filters and selection handler
 * receive.
 */
interface ListEntry {
  /**
   * The file the entry shows.
   */
  @NotNull
  FileEntry2 getPath();
}
