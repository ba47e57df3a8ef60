/*
 * Resets the filter panel with the controller's refreshing flag raised, and clears the flag in
 * finally even if reset throws.
 */
package norterex;

class RefreshRunnable3 implements Runnable {
			final GraphLogController outer;

			RefreshRunnable3(GraphLogController outer) {
				this.outer = outer;
			}

			@Override
			public void run() {
				synchronized (this) {
					outer.refreshing = true;
				}
				try {
					outer.refState.reset();
				} finally {
					synchronized (this) {
						outer.refreshing = false;
					}
				}
			}
		}
