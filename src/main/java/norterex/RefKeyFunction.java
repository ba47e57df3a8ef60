package norterex;

class RefKeyFunction implements LayoutConfig {

	final CommitQueryModel owner;

	RefKeyFunction(CommitQueryModel owner) {
		this.owner = owner;
	}

	@Override
	public Integer rank(Object branchNode) {
		// Always gives null for any node.
		return null;
	}
}
