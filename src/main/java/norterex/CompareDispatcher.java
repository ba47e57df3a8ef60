/*
 * Turns compare requests into queued repository operations. A single change, or each change in a
 * list, is compared with HEAD through WorkingDirectoryCompare, while compareLocal queues a
 * LocalFileCompare of two files. All requests share one diff service and one cache queue, and each
 * is only registered on the queue.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

public final class CompareDispatcher {
  private final CompareViewProvider diffService;
  private final Cache queue;

  public CompareDispatcher(CompareViewProvider diffService, Cache queue) {

    this.diffService = diffService;
    this.queue = queue;
  }

  public void compare(FileChange change) {
    compareWithHead(change.getDescriptor());
  }

  public void compareAll(List changes) {

    Iterator entry = changes.iterator();

    while(entry.hasNext()) {
      FileChange change = (FileChange)entry.next();
      this.compare(change);
    }

  }

  public void compareWithHead(RepositoryFile entry) {
    WorkingDirectoryCompare compare = new WorkingDirectoryCompare(entry, this.diffService);
    this.queue.register(compare);
  }

  public void compareLocal(RepositoryFile entry1, boolean use1Head, RepositoryFile entry2, boolean use2Head) {
    LocalFileCompare compare = new LocalFileCompare(entry1, use1Head, entry2, use2Head, this.diffService);
    this.queue.register(compare);
  }

}
