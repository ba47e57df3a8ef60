package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds the pull request entries and replaces them on each log entry.
 */
class RefreshTask4 implements Runnable {

  final RepositoryConfig2 listener;
  final AbstractPullRequestManager owner;

  RefreshTask4(final AbstractPullRequestManager owner, final RepositoryConfig2 listener) {
    super();
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Locks this task, not the owner, so two separate task instances are not excluded from each
    // other.
    synchronized (this) {
      final List valuesToUpdate = owner.host.getLogEntries();
      final List validEntries = owner.host.getPendingEntries();
      final ArrayList changedEntries = new ArrayList();
      final Map updatedLogEntryMap = new HashMap();
      owner.updateEntries(listener, validEntries, changedEntries, updatedLogEntryMap);
      owner.pullRequestsKey.onChildrenChanged(changedEntries);
      for (final CommitLogEntry logEntry : (List<CommitLogEntry>) valuesToUpdate) {
        List updatedLogEntries = (List) updatedLogEntryMap.get(logEntry);
        // Log entries with no update get an empty list, which clears their old items of this type.
        if (updatedLogEntries == null) {
          updatedLogEntries = new ArrayList();
        }
        logEntry.replaceOfType(updatedLogEntries, owner.itemClass);
      }
    }
    // Notification happens outside the lock and is skipped once the host has stopped.
    if (!owner.host.isStopped()) {
      owner.host.notifyUpdated();
    }
  }
}
