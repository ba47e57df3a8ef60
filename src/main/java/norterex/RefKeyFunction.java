package norterex;

class RefKeyFunction implements KeyFunction {

	final CommitQueryModel owner;

	RefKeyFunction(CommitQueryModel owner) {
		this.owner = owner;
	}

	@Override
	public Integer apply(Object branchNode) {
		// Always gives null for any node.
		return null;
	}
}
