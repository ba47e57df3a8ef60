package norterex;

/** A revision together with a name. */
public class NamedRevision {
	private final RevisionId revision;
	private final String name;

	/**
	 * Constructs a new revision.
	 *
	 * @param revision the revision to build with
	 * @param name     the name of revision
	 */
	public NamedRevision(final RevisionId revision, final String name) {
		// Both values are stored as given with no null check, so callers decide whether a revision
		// or name may be absent.
		this.revision = revision;
		this.name = name;
	}

	/** @return the instance's revision */
	public RevisionId getRevision() {
		return revision;
	}

	/** @return the name of this revision */
	public String getName() {
		return name;
	}
}
