package norterex;

public class BranchHeadRef implements NodeColumn {
    private final HgRefName remote;
    private final RevisionId remoteId;

    public BranchHeadRef(HgRefName remote, RevisionId remoteId) {
        if (remote == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (remoteId == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.remote = remote;
		this.remoteId = remoteId;
    }

    @Override
    public String getName() {
		return remote.getRefName();
	}

    @Override
    public String getUri() {
		return "branch-head://" + remote.getRefName();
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

		return ObjectUtil.equal(this.remote, ((BranchHeadRef) obj).remote)
				&& ObjectUtil.equal(this.remoteId,
						((BranchHeadRef) obj).remoteId);
	}

	@Override
	public final int hashCode() {
		// XOR of both field hashes, which stays consistent with equals because equal fields always
		// give equal hashes.
		return this.remote.hashCode() ^ remoteId.hashCode();
	}

	/**
	 * Returns the stored revision id; the null check cannot fire because the constructor already
	 * rejected a null id.
	 */
	public RevisionId getRemote() {
	    RevisionId remoteId = this.remoteId;
        if (remoteId == null) {
            throw new IllegalStateException(
                    String.format("@NotNull method must not return null"));
        }
        return remoteId;
    }
}
