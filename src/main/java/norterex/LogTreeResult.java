/*
 * Delivers a finished tree load to the files panel unless its token was cancelled.
 */
package norterex;

import java.util.List;

	class LogTreeResult implements ActionHandler {
		final CancelToken monitor;
		final List commits;
		final NodeHolder firstMatch;
		final LogTreeLoadTask task;
		LogTreeResult(LogTreeLoadTask tapSourceModelChanged, CancelToken monitor, List commits, NodeHolder firstMatch) {
			super();
			this.task = tapSourceModelChanged;
			this.monitor = monitor;
			this.commits = commits;
			this.firstMatch = firstMatch;
		}

		@Override
		public void run(ActionContext context) {
			if (context == null) {
				throw new IllegalArgumentException("context");
			} else {
				// The cancel check and setting the flag to TRUE happen under the loading lock, so
				// once this result is accepted DelayedClearTask sees TRUE and skips its clear.
				synchronized (this.task.loaded) {
					if (this.monitor.isCancelled()) {
						return;
					}

					this.task.loaded.set(Boolean.TRUE);
				}
				this.task.model.setEntries(this.task.comparison.getSecond(), this.commits, (CommitPickState) this.firstMatch.get());
			}
		}
	}
