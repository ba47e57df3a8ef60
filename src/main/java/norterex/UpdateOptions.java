/*
 * Options for an update, fixed at construction: four flags and an optional revision filter, each
 * read back through its getter.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class UpdateOptions {
	private final boolean prune;
	private final boolean fetchAll;
	private final boolean force;
	private final boolean dryRun;
	private final RevisionFilter filter;

	/**
	 * Arguments come fetchAll first, then prune, unlike the field order, so callers must follow
	 * this order.
	 */
	public UpdateOptions(boolean fetchAll, boolean prune, boolean force, boolean dryRun,
						 @Nullable RevisionFilter filter) {
		this.fetchAll = fetchAll;
		this.prune = prune;
		this.force = force;
		this.dryRun = dryRun;
		this.filter = filter;
	}

	public boolean isPrune() {
		return this.prune;
	}

	public boolean isFetchAll() {
		return this.fetchAll;
	}

	public boolean isForce() {
		return this.force;
	}

	public boolean isDryRun() {
		return this.dryRun;
	}

	@Nullable
	public RevisionFilter getFilter() {
		return this.filter;
	}
}
