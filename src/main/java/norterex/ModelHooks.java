package norterex;

import java.io.File;

/**
 * What a scan of the repository model needs to know of its items: how to load a repository, how
 * to create, compare and describe its entries (directories) and files.
 */
public interface ModelHooks
{
  NodeMatcher self();

  Repository3 loadFile(File directory, FilePath path, RepositoryEvent event);

  ScanItem createEntry(File directory, FilePath path, FilePath origPath, ScanSession context, ScanSession origRoot, RepositoryEvent event, ScanItem file);

  boolean equalsEntry(ScanItem o1, ScanItem o2);

  boolean equalsFile(ScanItem e1, ScanItem e2);

  String describeEntry(ScanItem item);

  String describeFile(ScanItem item);
}
