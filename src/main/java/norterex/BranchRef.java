package norterex;

public class BranchRef implements NodeColumn {
    private final HgRefName branch;

    /**
     * Unlike its sibling refs, this constructor has no null check, so a null branch surfaces later
     * as a NullPointerException in getName, getUri or hashCode.
     */
    public BranchRef(HgRefName branch) {
		this.branch = branch;
	}

    @Override
    public String getName() {
		return branch.getRefName();
	}

    @Override
    public String getUri() {
		return "branch://" + branch.getRefName();
	}

    @Override
    public String toString() {
		return getUri();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj.getClass() != this.getClass()) {
			return false;
		}

		return ObjectUtil.equal(this.branch,
				((BranchRef) obj).branch);
	}

	@Override
	public final int hashCode() {
		return branch.hashCode();
	}
}
