/*
 * Posted to the SWT thread by refresh. It calls update with the excluded keys, the provider's
 * current verbose setting, and the shallow and group-by-branch values taken during refresh. It
 * does nothing once the table is disposed.
 */
package norterex;

class RefreshTask3 implements Runnable {
			final boolean graphOnly;
			final boolean fullRefresh;
			final GraphLogController outer;

			RefreshTask3(GraphLogController outer, boolean graphOnly, boolean fullRefresh) {
				this.outer = outer;
				this.graphOnly = graphOnly;
				this.fullRefresh = fullRefresh;
			}

			@Override
			public void run() {
				if (outer.isBusy()) {
					return;
				}
				outer.update(
						outer.provider.getExcludedKeys(outer.source.getRepositoryView()),
						outer.provider.hasRecyclableCommits(),
						graphOnly,
						fullRefresh
				);
			}
		}
