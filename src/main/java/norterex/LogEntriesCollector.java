package norterex;

import java.util.Collection;
import java.util.Collections;

/**
 * Collects the commits of the chosen roots of a loaded state, to load the log up to them.
 */
class LogEntriesCollector extends ChildProvider {
    final CommitGraphLoader collector;
    final LogOperation operation;

    LogEntriesCollector(LogOperation operation, CommitGraphLoader collector) {
        this.operation = operation;
        this.collector = collector;
    }

    @Override
    public Collection getChildren(Object value) {
        // A state without a head commit gives an empty list instead of reaching the collector.
        BranchAwareState state = (BranchAwareState) value;
        return state.getHeadCommit() != null ? this.collector.getExcludedKeys(state) : Collections.emptyList();
    }
}
