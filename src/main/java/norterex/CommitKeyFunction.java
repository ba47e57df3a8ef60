package norterex;

class CommitKeyFunction implements KeyFunction {

	final CommitListModel owner;

	CommitKeyFunction(CommitListModel owner) {
		this.owner = owner;
	}

	@Override
	public Integer apply(Object commitNode) {
		// Always gives null for any node.
		return null;
	}
}
