package norterex;

import java.util.Collection;
import java.util.Collections;

/**
 * Collects graph entries for each log entry.
 */
class LogEntriesCollector extends ChildProvider {
    final CommitGraphLoader collector;
    final LogOperation operation;

    LogEntriesCollector(LogOperation operation, CommitGraphLoader collector) {
        this.operation = operation;
        this.collector = collector;
    }

    @Override
    public Collection collect(LogEntry logEntry) {
        // Entries without a revision give an empty list instead of reaching the collector.
        return logEntry.getRevision() != null ? this.collector.collectEntries(logEntry) : Collections.emptyList();
    }
}
