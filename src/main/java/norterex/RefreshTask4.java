/*
 * Refreshes a pull request manager's entries for one configuration. Under a lock it recomputes the
 * changed entries, publishes them, and replaces each commit log entry's items of the manager's
 * item class. Entries with no update get an empty list, so their old items are removed.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    // The lock is this task object, so it only keeps concurrent runs of this same instance apart.
    synchronized (this) {
      final List valuesToUpdate = owner.host.getRefs();
      final List validEntries = owner.host.getRefSets();
      final ArrayList changedEntries = new ArrayList();
      final Map updatedLogEntryMap = new HashMap();
      owner.updateEntries(listener, validEntries, changedEntries, updatedLogEntryMap);
      owner.pullRequestsKey.setItems(changedEntries);
      for (final CommitLogEntry logEntry : (List<CommitLogEntry>) valuesToUpdate) {
        List updatedLogEntries = (List) updatedLogEntryMap.get(logEntry);
        if (updatedLogEntries == null) {
          updatedLogEntries = new ArrayList();
        }
        logEntry.replaceOfType(updatedLogEntries, owner.itemClass);
      }
    }
    // The tree is rebuilt outside the lock, and only while the host still shows a repository.
    if (owner.host.getCurrent() != null) {
      owner.host.refresh();
    }
  }
}
