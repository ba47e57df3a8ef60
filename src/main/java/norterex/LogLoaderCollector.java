/*
 * ChildProvider that returns the provider's excluded keys for the given view; refresh passes it as
 * the first collector.
 */
package norterex;

import java.util.Collection;

class LogLoaderCollector extends ChildProvider<RepositoryView> {
			final GraphLogController outer;

			LogLoaderCollector(GraphLogController outer) {
				this.outer = outer;
			}

			@Override
			public Collection getChildren(RepositoryView view) {
				return outer.provider.getExcludedKeys(view);
			}
		}
