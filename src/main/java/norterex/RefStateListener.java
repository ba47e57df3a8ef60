/*
 * On every ref filter change, schedules a full log reload unless the controller's refreshing flag
 * is set.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RefStateListener implements ChangeListener<RefFilterState> {
			final GraphLogController outer;

			RefStateListener(GraphLogController outer) {
				this.outer = outer;
			}

			@Override
			public void onRefresh(RefFilterState state) {
				synchronized (this) {
					if (outer.refreshing) {
						return;
					}
				}
				outer.scheduleRefresh();
			}
		}
