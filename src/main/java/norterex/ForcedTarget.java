package norterex;

/**
 * Immutable pairing of a target id with a force flag; only exposed through toString.
 */
final class ForcedTarget {
	private final ObjectId2 target;
	private final boolean force;

	public ForcedTarget(ObjectId2 target, boolean force) {
		this.target = target;
		this.force = force;
	}

	@Override
	public String toString() {
		return target + "(force=" + force + ")";
	}
}
