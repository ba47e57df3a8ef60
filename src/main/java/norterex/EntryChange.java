/*
 * The interface has getters only, and its collections are raw, so callers cast their elements.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

/**
 * The new state of one directory entry after a refresh: the entry itself, its files and its
 * sub-directories. A removed entry has neither list.
 */
interface EntryChange {
  Object getEntry();

  @Nullable
  Collection getFiles();

  @Nullable
  Collection getSubDirectories();
}
