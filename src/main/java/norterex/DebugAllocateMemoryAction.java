/*
 * Blocks go into a private static list that nothing empties, so they stay reachable across all
 * instances for the life of the process.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug action that takes another 100 MB of heap and keeps it, to try out how the application
 * behaves when memory runs short.
 */
class DebugAllocateMemoryAction extends ActionItem {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");
  /**
   * 100 << 20 is 104,857,600 bytes, one block of 100 MB.
   */
  private static final int BLOCK_SIZE = 100 << 20;
  private static final List<byte[]> blocks = new ArrayList<>();

  DebugAllocateMemoryAction() {
    super("Allocate RAM");
  }

  @Override
  protected void execute() {
    synchronized (blocks) {
      blocks.add(new byte[BLOCK_SIZE]);
      // After three runs this logs 3 * 100 = 300 MB.
      LOG.info("Allocated " + blocks.size() * (BLOCK_SIZE >> 20) + " MB for debugging");
    }
  }
}
