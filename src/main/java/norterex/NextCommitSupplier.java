/*
 * Returns the controller's current node, reached through the visitor's task. ContinueVisitor runs
 * it on the SWT thread.
 */
package norterex;

class NextCommitSupplier implements Supplier {
				final ContinueVisitor outer;

				NextCommitSupplier(ContinueVisitor outer) {
					this.outer = outer;
				}

				@Override
				public RepositoryNode get() {
					return (RepositoryNode) this.outer.outer.outer.getCurrentNode();
				}
			}
