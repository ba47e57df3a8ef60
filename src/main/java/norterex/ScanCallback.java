/*
 * Defines a per-root scanner driven by the status scan: open comes first, then the registration,
 * range-scan and flag calls, and close comes last.
 */
package norterex;

import java.io.File;
import java.util.Set;

/**
 * One status scan over a repository root, its directory items {@link VersionedItem}s. open opens
 * the repository's index, close releases it; in between the scanner asks it to register the
 * repositories it meets, to scan ranges of the tree and to keep the containers' flags in step.
 */
public interface ScanCallback {

  void open(boolean readOnly);

  /**
   * Registers the repository at file with the session, and answers whether it is a valid root.
   */
  boolean processFile(File file, FilePath ref, ScanSession session);

  /**
   * A scan that stops early throws ScanFailedException with the finished and pending ranges, so
   * the caller can carry on from the pending ones.
   */
  StatusList scanRange(StatusList toScan, VersionedItem container, ItemSink sink,
                       UpdateSaver status, ChangeNotifier history, ScanUpdates updater,
                       ScanOptions options, ScanSession context, boolean descend,
                       boolean changedOnly)
    throws ScanFailedException;

  boolean isRemoved(VersionedItem item);

  boolean needsRescan(VersionedItem item);

  boolean isModule(VersionedItem item);

  void updateChildFlags(VersionedItem item, Set pendingRoots);

  TreeNodeView update(ItemViewUpdate result);

  void close();
}
