/*
 * Holds a picture of a repository's refs plus per-branch tracking data, built either from a plain
 * ref collection or by load, which reads JGit refs, the config's branch sections and upstream
 * commit messages. Five structures are filled once, keyed by BranchName: the ref set, symbolic
 * targets, remotes, upstreams and revisions. The query methods only read them after construction.
 * isFlagged checks an upstream against the ref set, isTracking checks that the remote is not ".",
 * and getRemoteName falls back to the branch's own remote. Name suggestion and validation work on
 * short names against the full ref set.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository at one moment, with the targets of symbolic refs and the remote,
 * upstream ref and remote revision each local branch tracks. Answers the questions of branch
 * dialogs: which name to suggest for a local branch, whether a name is valid and whether a branch
 * of that name exists.
 */
public final class RefSnapshot
{
    /** The revision line that bridged commits carry: "git-svn-id: URL@REVISION UUID". */
    private static final Pattern REVISION_LINE = Pattern.compile("^git-svn-id: \\S+@(\\d+)", Pattern.MULTILINE);

    /**
     * Shared instance with empty collections: on it every branch has no target, upstream or
     * revision.
     */
    private static final RefSnapshot EMPTY = new RefSnapshot(Collections.<RefName>emptySet(),
        Collections.<BranchName, BranchName>emptyMap(), Collections.<BranchName, RemoteName>emptyMap(),
        Collections.<BranchName, BranchName>emptyMap(), Collections.<BranchName, Long>emptyMap());

    /**
     * Full names of all refs, local, remote and other; isFlagged and findBranchByName look refs up
     * here.
     */
    private final Set<RefName> refs;
    /**
     * Maps a symbolic ref to the ref it points to; plain refs have no entry, which isSymbolic
     * relies on.
     */
    private final Map<BranchName, BranchName> targets;
    /**
     * Maps a local branch to the remote named in its config; this is "." for a branch that tracks
     * a local branch.
     */
    private final Map<BranchName, RemoteName> remotes;
    /**
     * Maps a local branch to the full name of its upstream ref, which need not exist.
     */
    private final Map<BranchName, BranchName> upstreams;
    /**
     * Has an entry only for branches whose upstream exists and whose upstream commit carries a
     * revision line.
     */
    private final Map<BranchName, Long> revisions;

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
        // The refs are copied into a new HashSet, so later changes to the caller's collection do
        // not reach the snapshot.
        return new RefSnapshot(new HashSet<>(refs), Collections.<BranchName, BranchName>emptyMap(),
            Collections.<BranchName, RemoteName>emptyMap(), Collections.<BranchName, BranchName>emptyMap(),
            Collections.<BranchName, Long>emptyMap());
    }

    /**
     * Reads the refs of the repository, the "branch" sections of its config and the remote revision
     * of each upstream commit.
     *
     * @param branches the local branches whose tracking is read, or null for all
     */
    @NotNull
    public static RefSnapshot load(@NotNull EolConverter converter, @Nullable Collection<BranchName> branches,
                                   @NotNull ProgressMonitor2 monitor) throws NorteRexException
    {
        final Repository repository = converter.getRepository();
        final Set<RefName> refs = new HashSet<>();
        final Map<BranchName, BranchName> targets = new HashMap<>();
        // Every ref, symbolic ones included, goes into refs; symbolic ones also get their target
        // recorded.
        for (final Map.Entry<String, Ref> entry : repository.getAllRefs().entrySet())
        {
            refs.add(RefName.of(entry.getKey()));
            if (entry.getValue().isSymbolic())
                targets.put(BranchName.of(entry.getKey()), BranchName.of(entry.getValue().getTarget().getName()));
        }

        final StoredConfig config = repository.getConfig();
        final Map<BranchName, RemoteName> remotes = new HashMap<>();
        final Map<BranchName, BranchName> upstreams = new HashMap<>();
        // Counts every ref, not just branches, so progress reaches refs.size() by the end of the
        // loop.
        long done = 0;
        for (final RefName ref : refs)
        {
            monitor.reportProgress(++done, refs.size());
            if (!ref.isBranch())
                continue;
            final BranchName branch = BranchName.of(ref.getFullName());
            // With a filter, branches outside it get no tracking entries and so report
            // isLocalOnly.
            if (branches != null && !branches.contains(branch))
                continue;

            // All four keys are read from the branch section named by the short branch name.
            final String remote = config.getString("branch", ref.getBranchName(), "remote");
            final String merge = config.getString("branch", ref.getBranchName(), "merge");
            final String svnRemote = config.getString("branch", ref.getBranchName(), "svn-remote");
            final String svnMerge = config.getString("branch", ref.getBranchName(), "svn-merge");
            // The SVN keys are used only when the git tracking pair is incomplete; if both remote
            // and merge are set, they win.
            if ((remote == null || merge == null) && svnRemote != null && svnMerge != null)
            {
                // A branch that tracks an SVN branch: its SVN remote and the ref the SVN branch is fetched to.
                remotes.put(branch, new RemoteName(svnRemote));
                upstreams.put(branch, BranchName.of(svnMerge));
            }
            // A branch with neither pair, or with only one key of the git pair and no SVN pair,
            // stays untracked.
            if (remote == null || merge == null)
                continue;
            // As in the repository config: "." tracks a local branch, any other remote its remote
            // branch of the merged name.
            final RefName mergeRef = RefName.of(merge);
            // With remote ".", the upstream is the local branch named by the merge ref's short
            // name; any other remote gives RefName.remote of that remote and the merge ref's
            // branch name.
            final RefName upstream = remote.equals(".") ? RefName.branch(mergeRef.getShortName())
                : RefName.remote(remote, mergeRef.getBranchName());
            remotes.put(branch, new RemoteName(remote));
            upstreams.put(branch, BranchName.of(upstream.getFullName()));
        }
        // Revisions are read after the loop, so one RevWalk serves all upstreams.
        final Map<BranchName, Long> revisions = readRevisions(repository, upstreams);
        // The monitor is finished only after revisions are read, so the reported progress spans
        // the whole load.
        monitor.finish();
        return new RefSnapshot(refs, targets, remotes, upstreams, revisions);
    }

    /**
     * Returns the remote revision recorded in the commit message of each existing upstream.
     */
    @NotNull
    private static Map<BranchName, Long> readRevisions(@NotNull Repository repository,
                                                       @NotNull Map<BranchName, BranchName> upstreams)
        throws NorteRexException
    {
        final Map<BranchName, Long> revisions = new HashMap<>();
        // One walk parses every upstream commit, and it is released in finally even when parsing
        // fails.
        final RevWalk walk = new RevWalk(repository);
        try
        {
            for (final Map.Entry<BranchName, BranchName> entry : upstreams.entrySet())
            {
                // Upstreams are looked up in the repository again. A missing ref, or one without
                // an object id, is skipped, so that branch gets no revision.
                final Ref upstream = repository.getRef(entry.getValue().getRefName().getFullName());
                if (upstream == null || upstream.getObjectId() == null)
                    continue;
                // Only the first matching line counts. With MULTILINE, ^ matches at any line
                // start, so the message line "git-svn-id: URL@1234 UUID" yields 1234.
                final Matcher matcher = REVISION_LINE.matcher(walk.parseCommit(upstream.getObjectId()).getFullMessage());
                if (matcher.find())
                    revisions.put(entry.getKey(), Long.valueOf(matcher.group(1)));
            }
        }
        catch (final IOException e)
        {
            // Any I/O error aborts the whole read, and revisions already found are discarded.
            throw new NorteRexException(e);
        }
        finally
        {
            walk.release();
        }
        return revisions;
    }

    private RefSnapshot(@NotNull Set<RefName> refs, @NotNull Map<BranchName, BranchName> targets,
                        @NotNull Map<BranchName, RemoteName> remotes, @NotNull Map<BranchName, BranchName> upstreams,
                        @NotNull Map<BranchName, Long> revisions)
    {
        this.refs = refs;
        this.targets = targets;
        this.remotes = remotes;
        this.upstreams = upstreams;
        this.revisions = revisions;
    }

    /**
     * Returns a new, modifiable set of the local branches.
     *
     * @param includeRemote whether the remote branches are added
     */
    @NotNull
    public Set<BranchName> getBranches(boolean includeRemote)
    {
        // A fresh set is built on each call, so callers can change it without affecting the
        // snapshot.
        final Set<BranchName> branches = new HashSet<>();
        for (final RefName ref : refs)
        {
            // && binds tighter than ||, so remote branches are added only when includeRemote is
            // set; tags and other refs never are.
            if (ref.isBranch() || includeRemote && ref.isRemoteBranch())
                branches.add(BranchName.of(ref.getFullName()));
        }
        return branches;
    }

    /**
     * Returns the remote a local branch tracks, or the remote a remote branch belongs to.
     */
    @Nullable
    public RemoteName getRemoteName(@Nullable BranchName branch)
    {
        final RemoteName remote = remotes.get(branch);
        // A configured tracking remote wins; otherwise the branch's own ref supplies the remote,
        // which covers remote branches. For a null branch the fallback is skipped, so no method is
        // called on null.
        return remote != null || branch == null ? remote : branch.getRefName().getRemote();
    }

    @Nullable
    public BranchName getUpstreamRef(@Nullable BranchName branch)
    {
        // Returns the configured upstream even if that ref no longer exists; isFlagged tells the
        // two cases apart.
        return upstreams.get(branch);
    }

    /**
     * Returns the ref a symbolic ref points to, or null for a plain ref.
     */
    @Nullable
    public BranchName getTarget(@Nullable BranchName branch)
    {
        return targets.get(branch);
    }

    public boolean isSymbolic(@Nullable BranchName branch)
    {
        return targets.containsKey(branch);
    }

    /**
     * Tells whether the branch has no upstream.
     */
    public boolean isLocalOnly(@Nullable BranchName branch)
    {
        // A branch left out of load's filter, or one without complete tracking config, also counts
        // as local-only.
        return !upstreams.containsKey(branch);
    }

    /**
     * Tells whether the branch has an upstream that no longer exists.
     */
    public boolean isFlagged(@Nullable BranchName branch)
    {
        final BranchName upstream = upstreams.get(branch);
        // Checks the upstream against this snapshot's refs, so an upstream that was deleted or
        // never fetched is flagged.
        return upstream != null && !refs.contains(upstream.getRefName());
    }

    /**
     * Returns the remote revision of the branch's upstream, or null if it is not known.
     */
    @Nullable
    public Long getRevision(@Nullable BranchName branch)
    {
        return revisions.get(branch);
    }

    /**
     * Tells whether the branch tracks a branch of a remote rather than a local one.
     */
    public boolean isTracking(@Nullable BranchName branch)
    {
        final RemoteName remote = remotes.get(branch);
        // A branch that tracks a local branch has remote ".", so it has an upstream but is not
        // tracking. SVN-tracking branches count as tracking when their svn-remote is not ".".
        return upstreams.containsKey(branch) && remote != null && !remote.getName().equals(".");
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
            // Only remote branches are searched; local branches and tags are not, so the name of a
            // local branch comes back as given.
            if (ref.isRemoteBranch() && ref.getShortName().equals(name))
                return ref.getBranchName();
        }
        return name;
    }

    public void validateName(@NotNull String name) throws InvalidFileException
    {
        // The name is checked as a full local branch ref, the same form findBranchByName looks up.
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
        // Only an exact local branch counts; a remote branch of the same name gives null.
        return refs.contains(branch) ? branch : null;
    }
}
