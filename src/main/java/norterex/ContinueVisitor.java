package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Marks found on any visit or next() request and counts visited nodes. The count is never read
 * here.
 */
class ContinueVisitor implements CommitVisitor {
			final boolean[] found;
			final int[] count;
			final CancelToken cancelCheck;
			final ContinueTask outer;

			ContinueVisitor(ContinueTask outer, boolean[] found, int[] count, CancelToken cancelCheck) {
				this.outer = outer;
				this.found = found;
				this.count = count;
				this.cancelCheck = cancelCheck;
			}

			@Override
			public boolean visit(RepositoryNode node) {
				this.found[0] = true;
				this.count[0]++;
				return this.outer.outer.updateIfChanged(node);
			}

			@Override
			public RepositoryNode next() {
				// The current node lives in UI state, so it is read on the SWT thread and the call
				// blocks until that read finishes.
				final RepositoryNode node = (RepositoryNode) SwtThreads.callInSwtThread(new NextCommitSupplier(this));
				// Only a node to go on from counts as found: without one the log is loaded as far
				// as the view needs, and the finished task lays nothing out again.
				if (node != null) {
					this.found[0] = true;
				}
				return node;
			}

			@Override
			public void checkCancelled() throws ProcessCancelledException {
				if (this.cancelCheck.isCancelled()) {
					throw new ProcessCancelledException();
				}
			}
		}
