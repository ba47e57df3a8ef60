/*
 * Background graph task named Log-Continue that keeps loading the log through source.fetchNext,
 * instead of reloading it. createJob picks it when no filtered reset is asked for. execute returns
 * whether the ContinueVisitor saw any node or got a node to continue from.
 */
package norterex;

final class ContinueTask extends GraphTask {
		private final RepositoryOpener repository;
		private final CommitLogCache source;
		final GraphLogController outer;

		public ContinueTask(RepositoryOpener repository, CommitLogCache source, GraphLogController outer) {
			super("Log-Continue");
			this.repository = repository;
			this.source = source;
			this.outer = outer;
		}

		@Override
		protected boolean execute(TextSink updates, CancelToken cancellation) throws ProcessException {
			if (updates == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			} else if (cancellation == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
			} else {
				// One-element arrays shared with the visitor so it can write back. found[0] is set
				// by visit and by a non-null next(), and becomes the task's result; count[0] goes
				// up once per visited node.
				boolean[] found = new boolean[]{false};
				int[] count = new int[]{0};
				source.fetchNext(repository, new ContinueVisitor(this, found, count, cancellation), updates, cancellation);
				return found[0];
			}
		}
	}
