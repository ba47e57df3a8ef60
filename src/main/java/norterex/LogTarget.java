package norterex;

/**
 * Specifies the commit and/or the branch that is attempted to be highlighted, if
 * any.
 */
public class LogTarget {
	/**
	 * Targets neither a revision nor a ref, so the log highlights HEAD.
	 */
	public static final LogTarget EMPTY = new LogTarget(null, null);
	private final TextPair revision;
	private final NodeColumn ref;

	/**
	 * Creates a new instance, specifying revision and/or branch.
	 *
	 * @param specifiedRevision
	 *            Revision or {@code null}
	 * @param ref
	 *            Reference or {@code null}
	 */
	public LogTarget(final TextPair specifiedRevision, final NodeColumn ref) {
		revision = specifiedRevision;
		this.ref = ref;
	}

	/** Returns the requested revision or {@code null} for HEAD. */
	public TextPair getRevision() {
		return revision;
	}

	/** Returns a branch or other commit holder to highlight. */
	public NodeColumn getRef() {
		return ref;
	}
}
