/*
 * Collects diff entries into a UserIndex, keyed by each entry's path, as a tree walk delivers
 * them, and stops the walk by throwing once the cancel token reports cancellation.
 */
package norterex;

import lombok.SneakyThrows;

/**
 * Diff callback that records each entry under its path and checks for cancellation after each one.
 */
class DiffEntryCollector implements DiffConsumer {

    final UserIndex store;
    final CancelToken monitor;
    final LogTreeLoadTask task;
    DiffEntryCollector(LogTreeLoadTask task, UserIndex store, CancelToken monitor) {
       super();
       this.task = task;
       this.store = store;
       this.monitor = monitor;
    }

    // Cancellation aborts the tree walk by throwing through the callback.
    @Override
    @SneakyThrows
    public void accept(DiffEntry2 entry) {
       // The entry is stored before the cancel check, so the entry being processed when
       // cancellation is noticed is still recorded.
       this.store.put(entry.getPath(), entry);
       // monitor is dereferenced for every entry, so the collector must be built with a non-null
       // token.
       if(this.monitor.isCancelled()) {
          // SneakyThrows lets this checked exception escape an interface method that does not
          // declare it.
          throw new CancelledException();
       }
    }
 }
