package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository at one moment, with the remote and upstream ref each local branch
 * tracks. Answers the questions of branch dialogs: which name to suggest for a local branch, whether
 * a name is valid and whether a branch of that name exists.
 */
public final class RefSnapshot
{
    private static final RefSnapshot EMPTY = new RefSnapshot(Collections.<RefName>emptySet(),
        Collections.<BranchName, RefName2>emptyMap(), Collections.<BranchName, BranchName>emptyMap());

    private final Set<RefName> refs;
    private final Map<BranchName, RefName2> remotes;
    private final Map<BranchName, BranchName> upstreams;

    @NotNull
    public static RefSnapshot empty()
    {
        return EMPTY;
    }

    /**
     * Returns a snapshot of {@code refs} without tracking information.
     */
    @NotNull
    public static RefSnapshot of(@NotNull Collection<RefName> refs)
    {
        return new RefSnapshot(new HashSet<>(refs), Collections.<BranchName, RefName2>emptyMap(),
            Collections.<BranchName, BranchName>emptyMap());
    }

    /**
     * Reads the refs of the repository and the "branch" sections of its config.
     *
     * @param branches the local branches whose tracking is read, or null for all
     */
    @NotNull
    public static RefSnapshot load(@NotNull EolConverter converter, @Nullable Collection<BranchName> branches,
                                   @NotNull ProgressMonitor2 monitor)
    {
        final Repository repository = converter.getRepository();
        final Set<RefName> refs = new HashSet<>();
        for (final String name : repository.getAllRefs().keySet())
            refs.add(RefName.of(name));

        final StoredConfig config = repository.getConfig();
        final Map<BranchName, RefName2> remotes = new HashMap<>();
        final Map<BranchName, BranchName> upstreams = new HashMap<>();
        long done = 0;
        for (final RefName ref : refs)
        {
            monitor.reportProgress(++done, refs.size());
            if (!ref.isBranch())
                continue;
            final BranchName branch = BranchName.of(ref.getFullName());
            if (branches != null && !branches.contains(branch))
                continue;

            final String remote = config.getString("branch", ref.getBranchName(), "remote");
            final String merge = config.getString("branch", ref.getBranchName(), "merge");
            if (remote == null || merge == null)
                continue;
            // As in the repository config: "." tracks a local branch, any other remote its remote
            // branch of the merged name.
            final RefName mergeRef = RefName.of(merge);
            final RefName upstream = remote.equals(".") ? RefName.branch(mergeRef.getShortName())
                : RefName.remote(remote, mergeRef.getBranchName());
            remotes.put(branch, new RefName2(remote));
            upstreams.put(branch, BranchName.of(upstream.getFullName()));
        }
        monitor.finish();
        return new RefSnapshot(refs, remotes, upstreams);
    }

    private RefSnapshot(@NotNull Set<RefName> refs, @NotNull Map<BranchName, RefName2> remotes,
                        @NotNull Map<BranchName, BranchName> upstreams)
    {
        this.refs = refs;
        this.remotes = remotes;
        this.upstreams = upstreams;
    }

    /**
     * Returns a new, modifiable set of the branches.
     *
     * @param trackingOnly whether only branches with an upstream are returned
     */
    @NotNull
    public Set<BranchName> getBranches(boolean trackingOnly)
    {
        final Set<BranchName> branches = new HashSet<>();
        if (trackingOnly)
        {
            branches.addAll(upstreams.keySet());
            return branches;
        }
        for (final RefName ref : refs)
        {
            if (ref.isLocalOrRemoteBranch())
                branches.add(BranchName.of(ref.getFullName()));
        }
        return branches;
    }

    @Nullable
    public RefName2 getRemoteName(@Nullable BranchName branch)
    {
        return remotes.get(branch);
    }

    @Nullable
    public BranchName getUpstreamRef(@Nullable BranchName branch)
    {
        return upstreams.get(branch);
    }

    /**
     * Tells whether the branch tracks a branch of a remote rather than a local one.
     */
    public boolean isTracking(@Nullable BranchName branch)
    {
        final RefName2 remote = remotes.get(branch);
        return remote != null && !remote.getName().equals(".");
    }

    /**
     * Suggests a local branch name for the branch of short name {@code name}: for a remote branch,
     * its name without the remote.
     */
    @NotNull
    public String suggest(@NotNull String name)
    {
        for (final RefName ref : refs)
        {
            if (ref.isRemoteBranch() && ref.getShortName().equals(name))
                return ref.getBranchName();
        }
        return name;
    }

    public void validateName(@NotNull String name) throws InvalidFileException
    {
        if (!RefName.isValidName(RefName.branch(name).getFullName()))
            throw new InvalidFileException("'" + name + "' is not a valid branch name.");
    }

    /**
     * Returns the local branch called {@code name}, or null if there is none.
     */
    @Nullable
    public RefName findBranchByName(@NotNull String name)
    {
        final RefName branch = RefName.branch(name);
        return refs.contains(branch) ? branch : null;
    }
}
