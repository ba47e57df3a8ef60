/*
 * Schedules a full log reload on every change notification. The contents of the key set are
 * ignored, but a null set is rejected.
 */
package norterex;

import java.util.Set;

class MetaRefsListener implements PathsChangeListener {
			final GraphLogController outer;

			MetaRefsListener(GraphLogController outer) {
				this.outer = outer;
			}

			@Override
			public void onChanged(Set changedKeys) {
				if (changedKeys == null) {
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
				}
				this.outer.scheduleRefresh();
			}
		}
