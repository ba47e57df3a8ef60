/*
 * ChildProvider that returns the same commit list for any view. GraphLogController.refresh passes
 * its scanIds through it.
 */
package norterex;

import java.util.Collection;
import java.util.List;

class FixedLogCollector extends ChildProvider<RepositoryView> {
			final List commits;
			final GraphLogController outer;

			FixedLogCollector(GraphLogController outer, List commits) {
				this.outer = outer;
				this.commits = commits;
			}

			@Override
			public Collection getChildren(RepositoryView view) {
				return this.commits;
			}
		}
