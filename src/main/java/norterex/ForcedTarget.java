/*
 * Immutable pair of a revision id and a force flag. toString renders it as, for example,
 * target(force=true).
 */
package norterex;

final class ForcedTarget {
	private final RevisionId target;
	private final boolean force;

	public ForcedTarget(RevisionId target, boolean force) {
		this.target = target;
		this.force = force;
	}

	@Override
	public String toString() {
		return target + "(force=" + force + ")";
	}
}
