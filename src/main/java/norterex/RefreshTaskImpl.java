/*
 * Graph task that runs a full reload in CLEAN mode through refreshAll. Used by scheduleRefresh and
 * by createJob for a filtered reset.
 */
package norterex;

class RefreshTaskImpl extends GraphTask {
		final GraphLogController outer;

		RefreshTaskImpl(GraphLogController outer, String name) {
			super(name);
			this.outer = outer;
		}

		@Override
		protected boolean execute(TextSink updates, CancelToken cancellation) throws ProcessException {
			if (updates == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			} else if (cancellation == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
			} else {
				outer.refreshAll(updates, cancellation);
				// A full reload always reports success, whereas ContinueTask reports whether
				// anything was found.
				return true;
			}
		}
	}
