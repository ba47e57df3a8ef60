/*
 * Decides which ref-tree bucket a ref belongs to, and for remote refs which remote it falls under.
 * classify tests the cases in a fixed order and returns the first match. findRemote picks the
 * remote by the longest configured name that prefixes the ref's short name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bucket a ref is sorted into in the log's ref tree: top level, a Git-Flow group, local
 * branches, tags, meta refs, other refs or a remote.
 */
public enum RefCategory3
{
    HEAD,
    FLOW_FEATURES,
    FLOW_HOTFIXES,
    FLOW_RELEASES,
    FLOW_SUPPORTS,
    LOCAL_BRANCHES,
    TAGS,
    META,
    OTHER_REFS,
    REMOTE;

    /**
     * Classifies {@code ref}. HEAD and, with Git-Flow, the local develop and master branches are top
     * level; local branches and the branches of the Git-Flow remote that carry a flow prefix go to
     * their flow group. For {@link #REMOTE} the second value is the ref's remote, which may be null.
     *
     * @param includeRemoteHeads whether remote {@code HEAD} refs are classified at all
     * @param flow Git-Flow configuration, or null if Git-Flow is not used
     * @param config repository configuration, used to find the remote of a remote ref
     * @return the category and the remote, or null if the ref is not shown
     */
    @Nullable
    public static Pair<RefCategory3, RemoteName> classify(@NotNull RefName ref, boolean includeRemoteHeads,
                                                        @Nullable GitFlowConfig flow, @Nullable RepositoryConfig2 config)
    {
        // HEAD is checked first, so it is never put in a flow group.
        if (ref.isHead())
            return new Pair<>(HEAD, null);

        // Flow rules apply to local branches and to refs on the Git-Flow remote; any other ref
        // skips to the plain checks.
        if (flow != null && (ref.isBranch() || GitFlowConfig.isOnRemote(ref, flow)))
        {
            // With Git-Flow, the develop and master branches sit at top level next to HEAD.
            if (ref.isBranch() && (flow.isDevelopBranch(ref, false) || flow.isMasterBranch(ref, false)))
                return new Pair<>(HEAD, null);
            // The first matching flow group wins, so feature is tested before hotfix, release and
            // support.
            if (flow.isFeature(ref))
                return new Pair<>(FLOW_FEATURES, null);
            if (flow.isHotfix(ref))
                return new Pair<>(FLOW_HOTFIXES, null);
            if (flow.isRelease(ref))
                return new Pair<>(FLOW_RELEASES, null);
            if (flow.isSupport(ref))
                return new Pair<>(FLOW_SUPPORTS, null);
        }

        // A local branch with no flow prefix, or any branch when flow is null, lands here.
        if (ref.isBranch())
            return new Pair<>(LOCAL_BRANCHES, null);
        if (ref.isTag())
            return new Pair<>(TAGS, null);
        if (RefName.isMeta(ref))
            return new Pair<>(META, null);
        // Any ref that is not a branch, tag, meta or remote branch falls into the other-refs
        // bucket.
        if (!ref.isRemoteBranch())
            return new Pair<>(OTHER_REFS, null);

        // A remote HEAD is left out entirely when includeRemoteHeads is false.
        if (ref.isRemoteHead() && !includeRemoteHeads)
            return null;
        return new Pair<>(REMOTE, findRemote(ref, config));
    }

    /**
     * Returns the configured remote whose name is the longest prefix of the ref's short name, as remote
     * names may hold slashes; without a match, the remote part of the ref itself.
     */
    @Nullable
    private static RemoteName findRemote(@NotNull RefName ref, @Nullable RepositoryConfig2 config)
    {
        String best = null;
        if (config != null)
        {
            String shortName = ref.getShortName();
            for (RemoteEntry3 remote : config.getRemotes())
            {
                String name = remote.getName();
                // The "/" keeps "orig" from matching "origin/x". With remotes "origin" and
                // "origin/mirror", the short name "origin/mirror/main" picks "origin/mirror" as
                // the longer match.
                if (shortName.startsWith(name + "/") && (best == null || name.length() > best.length()))
                    best = name;
            }
        }
        // The ref's own remote is used when config is null or no configured remote matches.
        return best != null ? new RemoteName(best) : ref.getRemote();
    }
}
