/*
 * Handler that clears the owner's controller and then deletes matching entries from the log panel.
 * It collects the details of every matching entry, then removes every panel entry whose details
 * equal one of them. It refreshes the view afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class DeleteMatchingAction implements ActionHandler {

  final HistoryPanel owner;

  DeleteMatchingAction(HistoryPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run(ActionContext context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.owner.controller.clear();

    // Matching uses equals and hashCode of the details, so a panel entry is removed even if it is
    // not in the matching list itself, as long as its details equal one that is.
    Set<Object> matching = new HashSet<Object>();
    Iterator iterator;
    LogItem item;
    HgLogEntry entry;
    for (iterator = this.owner.logPanel.getMatchingEntries().iterator(); iterator.hasNext(); ) {
      item = (LogItem) iterator.next();
      entry = item.getLogEntry();
      // Items without a log entry add nothing to the set and are never removed.
      if (entry != null) {
        matching.add(entry.getDetails());
      }
    }

    List<LogItem> toRemove = new ArrayList<LogItem>();
    for (Iterator allItems = this.owner.logPanel.getEntries().iterator(); allItems.hasNext(); ) {
      LogItem logItem = (LogItem) allItems.next();
      HgLogEntry logEntry = logItem.getLogEntry();
      if (logEntry != null && matching.contains(logEntry.getDetails())) {
        toRemove.add(logItem);
      }
    }

    // removeEntries is called only when something matched, but updateView runs in every case.
    if (toRemove.size() > 0) {
      this.owner.logPanel.removeEntries(toRemove);
    }
    this.owner.logPanel.updateView();
  }
}
