/*
 * Pairs each raw entry fed to a WalkCallback with the entries the callback outputs, then passes
 * the outputs downstream. handle queues the raw entry in pending and runs the callback with a
 * PendingCollector that appends outputs to added. Draining then matches each output against
 * pending in order; pending entries whose details differ are reported with null.
 */
package norterex;

import java.util.LinkedList;
import java.util.List;

class OrderedMatcher implements EntryHandler {

  private final PairHandler pairListener;
  private final WalkCallback visitor;
  private final EntryHandler downstream;

  final List added = new LinkedList();
  private final List pending = new LinkedList();
  private final EntryHandler collector;

  public OrderedMatcher(WalkCallback visitor,
                        PairHandler pairListener,
                        EntryHandler downstream)
  {
    this.pairListener = pairListener;
    this.visitor = visitor;
    this.downstream = downstream;
    this.collector = new PendingCollector(this);
  }

  @Override
  public boolean handle(GitLogEntry entry) throws ProcessException {
    pending.add(entry);

    boolean result = true;
    result &= visitor.walk(entry,collector);
    result &= flushPending();
    return result;
  }

  public void flush() throws ProcessException {
    flushPending();
  }
  /**
   * Stops at the first downstream false, leaving any later outputs in added.
   */
  private boolean flushPending() throws ProcessException {
    while (added.size()>0) {
      GitLogEntry addedEntry = (GitLogEntry) added.remove(0);
      while (pending.size()>0) {
        GitLogEntry pendingEntry = (GitLogEntry) pending.remove(0);
        if (pendingEntry.getDetails().equals(addedEntry.getDetails())) {
          pairListener.handle(pendingEntry, addedEntry);
          break;
        }
        pairListener.handle(pendingEntry, null);
      }
      if(!downstream.handle(addedEntry)) {
        return false;
      }
    }
    return true;
  }
}
