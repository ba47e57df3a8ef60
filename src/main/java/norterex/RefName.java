package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;

/**
 * A Git ref name, split into its full, short, branch, leaf and remote parts.
 */
public final class RefName
    implements ShaSource
{
    /** The {@code HEAD} ref. */
    public static final RefName head = new RefName(Constants.HEAD);

    /** The {@code ORIG_HEAD} ref. */
    public static final RefName origHead = new RefName("ORIG_HEAD");

    /** The master branch. */
    public static final RefName master = branch(Constants.MASTER);

    /**
     * Returns {@code pair} in the form of a full ref name.
     *
     * @param pair pair
     * @return full ref name
     */
    public static String fullNameOf(TextPair pair)
    {
        // Only a RefName is mapped to its short name; any other pair yields its first element
        // unchanged.
        return pair instanceof RefName ? ((RefName)pair).shortName : pair.getFirst();
    }

    /**
     * Returns {@code pair} in the form of a branch name.
     *
     * @param pair pair
     * @return branch name
     */
    public static String branchNameOf(TextPair pair)
    {
        // A RefName gives its branch part, an ObjectIdAdapter its shortened SHA, and any other
        // pair its first element.
        return pair instanceof RefName ? ((RefName)pair).branchName
            : pair instanceof ObjectIdAdapter ? ShaShortener.shorten(((ObjectIdAdapter)pair).getObjectId())
                : pair.getFirst();
    }

    /**
     * Creates a list of the given ref names, sorted by their short names.
     *
     * @param source Source of ref names.
     * @return Sorted list, doesn't return {@code null}.
     */
    public static List<RefName> sortedRefs(Collection<RefName> source)
    {
        // The source is copied first, so it is never reordered and may be any collection.
        List<RefName> result = new ArrayList<RefName>(source);
        Collections.sort(result, new ShortNameComparator());
        return result;
    }

    /**
     * Returns a ref name with specified {@code fullName}.
     *
     * @param fullName full ref name, must not be {@code null}
     * @return ref name
     */
    public static RefName of(String fullName)
    {
        if (fullName == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // HEAD always maps to the shared instance so that resolveOrNull and resolve can compare by
        // identity.
        RefName cgCommitRef = Constants.HEAD.equals(fullName) ? head : new RefName(fullName);
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Returns a branch with specified {@code branch}.
     *
     * @param branch branch, must not be {@code null}
     * @return ref name
     */
    public static RefName branch(String branch)
    {
        if (branch == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // The name is prefixed as given; "feature/x" becomes "refs/heads/feature/x" and is not
        // validated.
        RefName cgCommitRef = new RefName("refs/heads/" + branch);
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Returns a remote-branch with the specified remote and branch name.
     *
     * @param refName remote name, must not be {@code null}
     * @param branchName branch name, must not be {@code null}
     * @return ref name
     */
    public static RefName remote(String refName, String branchName)
    {
        if (refName == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (branchName == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        // For example remote("origin", "main") gives "refs/remotes/origin/main", whose remote part
        // parses back as "origin".
        RefName cgCommitRef = new RefName("refs/remotes/" + refName + "/" + branchName);
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Returns the internal {@link RefName} for specified tag {@code tag}.
     *
     * @param tag Name of tag
     * @return {@link RefName}, never {@code null}.
     */
    public static RefName tag(String tag)
    {
        if (tag == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        RefName cgCommitRef = new RefName("refs/tags/" + tag);
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Returns the {@link BranchName} of {@code ref}.
     *
     * @return BranchName. Returns {@code null} if {@code ref} is {@code null} or in case of a
     * {@link ConfigFormatException}.
     */
    public static BranchName resolveOrNull(RefName ref)
    {
        if (ref == null)
            return null;
        // Identity check: only the shared head instance short-circuits, while "HEAD" built by the
        // constructor is parsed like any other name.
        if (ref == head)
            return BranchName.HEAD;
        try {
            return JGitRef.parse(ref.fullName).toBranchName();
        } catch (ConfigFormatException ignore) {
            return null;
        }
    }

    /**
     * Returns the {@link BranchName} of {@code ref}.
     *
     * @return BranchName Never {@code null}.
     * @see #resolveOrNull(RefName)
     */
    public static BranchName resolve(RefName ref)
    {
        if (ref == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // Same identity shortcut as in resolveOrNull; a failing parse is rethrown here as
        // ConfigurationException instead of yielding null.
        if (ref == RefName.head) {
            BranchName cgCommitRef = BranchName.HEAD;
            if (cgCommitRef == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return cgCommitRef;
        }

        BranchName branchName;
        try {
            branchName = JGitRef.parse(ref.fullName).toBranchName();
        } catch (ConfigFormatException e) {
            throw new ConfigurationException(e);
        }
        if (branchName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return branchName;
    }

    /**
     * Same as {@link #fromCommit(BranchName)} except null-safe: returns {@code null} if {@code commit} is
     * {@code null}.
     *
     * @param commit commit, may be {@code null}
     * @return {@link RefName} or {@code null}, if commit is {@code null}
     * @see #fromCommit(BranchName)
     */
    public static RefName fromCommitOrNull(BranchName commit)
    {
        if (commit == null)
            return null;
        return fromCommit(commit);
    }

    /**
     * Creates a {@link RefName} from specified commit (BranchName)
     *
     * @param commit Commit.
     * @return {@link RefName}. Never {@code null}.
     */
    public static RefName fromCommit(BranchName commit)
    {
        if (commit == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // HEAD maps back to the shared head instance so that later identity checks against it
        // still hold.
        if (commit == BranchName.HEAD) {
            RefName head = RefName.head;
            if (head == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return head;
        }
        RefName cgCommitRef = new RefName(commit.getRefName().getFullName());
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Checks specified Git ref name.
     *
     * @param name name, must not be {@code null}
     * @return {@code true} if valid
     */
    public static boolean isValidName(String name)
    {
        if (name == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        return Repository.isValidRefName(name);
    }

    /**
     * Checks whether specified ref lies below {@code refs/meta/}.
     *
     * @param ref reference, must not be {@code null}
     * @return {@code true} if reference is a meta-ref
     */
    public static boolean isMeta(RefName ref)
    {
        if (ref == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        return ref.fullName.startsWith("refs/meta/");
    }

    private final String fullName;
    private final String shortName;
    private final String branchName;
    private final String leafName;
    private final String remoteName;

    /**
     * Prefixes are tested from most to least specific, because "refs/" would also match heads,
     * remotes and tags.
     */
    private RefName(String fullName)
    {
        if (fullName == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        this.fullName = fullName;
        String prefix = "";

        if (fullName.startsWith("refs/heads/"))
            prefix = "refs/heads/";
        else if (fullName.startsWith("refs/remotes/"))
            prefix = "refs/remotes/";
        else if (fullName.startsWith("refs/tags/"))
            prefix = "refs/tags/";
        else if (fullName.startsWith("refs/"))
            prefix = "refs/";

        // "refs/heads/a/b" gives short name "a/b", while an unprefixed "HEAD" stays "HEAD".
        String name = fullName.substring(prefix.length());
        this.shortName = name;

        String remoteName = null;
        // For "refs/remotes/origin/main" the remote is "origin" and the branch "main", while the
        // short name keeps "origin/main".
        if (this.fullName.startsWith("refs/remotes/")) {
            int index = name.indexOf("/");
            // A leading slash or no slash at all leaves the remote null and the branch equal to
            // the short name.
            if (index > 0) {
                remoteName = name.substring(0, index);
                prefix += remoteName + "/";
            }
        }
        this.remoteName = remoteName;

        this.branchName = fullName.substring(prefix.length());

        // The leaf is the text after the last slash of the full name, so "refs/heads/a/b" gives
        // "b".
        int index = fullName.lastIndexOf("/");
        this.leafName = index >= 0 ? fullName.substring(index + 1) : fullName;
    }

    /**
     * The ref's text is its short name.
     */
    @Override
    public String getText()
    {
        return getShortName();
    }

    /**
     * Returns the full ref name.
     */
    @Override
    public String getFirst()
    {
        String fullName = getFullName();
        if (fullName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return fullName;
    }

    /**
     * Returns the branch name.
     */
    @Override
    public String getSecond()
    {
        String branchName = getBranchName();
        if (branchName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return branchName;
    }

    @Override
    public int hashCode()
    {
        // Short name is derived from full name, so equality effectively depends on full name
        // alone.
        return 31 * fullName.hashCode()
            + shortName.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != getClass())
            return false;
        RefName ref = (RefName)obj;
        return fullName.equals(ref.fullName)
            && shortName.equals(ref.shortName);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CgCommitRef");
        builder.append("[").append(fullName).append(']');
        return builder.toString();
    }

    public String getFullName()
    {
        if (fullName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return fullName;
    }

    /**
     * Gets the short-name of {@code this} ref, i.e. the name without its "refs/..." prefix. For a remote-ref the
     * {@link #getRemote() remote-name} is included.
     *
     * @return the short name. Never returns {@code null}.
     * @see #getBranchName()
     */
    public String getShortName()
    {
        if (shortName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return shortName;
    }

    public String getBranchName()
    {
        if (branchName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return branchName;
    }

    public String getLeafName()
    {
        if (leafName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return leafName;
    }

    /**
     * Returns null when the ref has no remote part; a new RemoteName is made on each call.
     */
    public RemoteName getRemote()
    {
        return remoteName != null ? new RemoteName(remoteName) : null;
    }

    /**
     * Gets the remote name. If {@code this} ref has no remote part, then method throws a {@link ProcessException}.
     *
     * @return Remote name, never {@code null}
     * @throws ProcessException Thrown if {@code this} ref has no remote part.
     */
    public RemoteName getRemoteOrThrow()
        throws ProcessException
    {
        if (remoteName == null) {
            throw new ProcessException("Branch '" + this + "' has no remote-part.");
        }
        RemoteName cgCommitRef = new RemoteName(remoteName);
        if (cgCommitRef == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cgCommitRef;
    }

    /**
     * Tells, if this pair is a local branch.
     *
     * @return {@code true} if pair is a local branch
     */
    public boolean isBranch()
    {
        return fullName.startsWith("refs/heads/");
    }

    /**
     * Tells, if this pair is a remote branch.
     *
     * @return {@code true} if pair is a remote branch
     */
    public boolean isRemoteBranch()
    {
        return fullName.startsWith("refs/remotes/");
    }

    /**
     * Tells, if this pair is a tag.
     *
     * @return {@code true} if pair is a tag
     */
    public boolean isTag()
    {
        return fullName.startsWith("refs/tags/");
    }

    /**
     * Tells, if this ref is preferred when naming a commit that other refs point at too: a local
     * branch is preferred over a remote branch or a tag.
     *
     * @return {@code true} if this pair is a local branch
     */
    public boolean isPreferred()
    {
        return isBranch();
    }

    /**
     * Tells, if {@code this} ref has the full name of {@link #head}.
     *
     * @return {@code true} if this pair is {@link #head}.
     */
    public boolean isHead()
    {
        return fullName.equals(head.fullName);
    }

    /**
     * Tells, if this ref is targeting either a local or a remote-branch
     *
     * @return {@code true} if this is either a local or a remote-branch.
     */
    public boolean isLocalOrRemoteBranch()
    {
        return isBranch() || isRemoteBranch();
    }

    /**
     * Tells, if this ref is a remote's {@code HEAD}, i.e. {@code refs/remotes/&lt;name&gt;/HEAD}.
     *
     * @return {@code true} if this ref is a remote {@code HEAD}
     * @see #isBranch()
     * @see #isRemoteBranch()
     * @see #isOther()
     */
    public boolean isRemoteHead()
    {
        // Matches any remote ref whose short name ends in "/HEAD", such as "origin/HEAD".
        return isRemoteBranch() && shortName.endsWith("/HEAD");
    }

    /**
     * Tells, if this ref is neither {@code HEAD}, a branch nor a tag.
     *
     * @return {@code true} if this ref is of no other kind
     * @see #isHead()
     * @see #isLocalOrRemoteBranch()
     * @see #isTag()
     */
    public boolean isOther()
    {
        return !isHead() && !isLocalOrRemoteBranch() && !isTag();
    }
}
