/*
 * Visitor that GraphLogController.refresh gives to fetchNext after a reload from scratch. Each
 * node goes to updateIfChanged, and that result is what visit returns.
 */
package norterex;

class ContinueCallback implements CommitVisitor {
			final CancelToken cancelCheck;
			final GraphLogController outer;

			ContinueCallback(GraphLogController outer, CancelToken cancelCheck) {
				this.outer = outer;
				this.cancelCheck = cancelCheck;
			}

			@Override
			public boolean visit(RepositoryNode node) {
				return outer.updateIfChanged(node);
			}

			@Override
			public RepositoryNode next() {
				return null;
			}

			@Override
			public void checkCancelled() throws ProcessCancelledException {
				// Polled by the fetch loop, which aborts with ProcessCancelledException once
				// cancellation is requested.
				if (cancelCheck.isCancelled()) {
					throw new ProcessCancelledException();
				}
			}
		}
