/*
 * Callbacks that a repository model scan uses to load a repository for a directory and path,
 * create an item for an entry, compare two items as entries or as files, and describe them as
 * text.
 */
package norterex;

import java.io.File;

/**
 * What a scan of the repository model needs to know of its items: how to load a repository, how
 * to create, compare and describe its entries (directories) and files.
 */
public interface ModelHooks extends ConfigHook
{
  NodeMatcher self();

  Repository3 loadFile(File directory, FilePath path, RepositoryEvent event);

  VersionedItem createEntry(File directory, FilePath path, FilePath origPath, ScanSession context, ScanSession origRoot, RepositoryEvent event, VersionedItem file);

  boolean equalsEntry(VersionedItem o1, VersionedItem o2);

  boolean equalsFile(VersionedItem e1, VersionedItem e2);

  String describeEntry(VersionedItem item);

  String describeFile(VersionedItem item);
}
