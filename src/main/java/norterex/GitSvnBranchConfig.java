/*
 * Manages upstream tracking for Git branches on top of the store returned by the EolConverter's
 * getConfig. Lookups answer null for non-local branches, while the changing methods other than
 * clearTracking go through checkLocal and throw NorteRexException for them. trackLatest and
 * trackRemoteRef only work out a remote and a BranchBinding, then funnel into setTracking, which
 * stores the binding's Git ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitSvnBranchConfig implements BranchTrackingConfig {
    private final EolConverter context;

    public GitSvnBranchConfig(EolConverter parent) {
        this.context = parent;
    }

    @Override
    @Nullable
    public BranchName getUpstreamBranch(BranchName name) {
        // Only local branches carry upstream settings here, so any other branch gets null without
        // consulting the store.
        if (!name.isLocal()) {
            return null;
        }
        return getConfig().getUpstreamBranch(name);
    }

    @Override
    @Nullable
    public RemoteName getUpstreamRemote(BranchName name) {
        if (!name.isLocal()) {
            return null;
        }
        return getConfig().getUpstreamRemote(name);
    }

    @Override
    public void trackLatest(BranchName branch) throws NorteRexException {
        checkLocal(branch, null);
        BranchState bs = context.getBranchState(branch);
        // The branch state is refreshed before being read, so the fetched-commit check, binding
        // and commit reflect the current history.
        bs.refresh();
        if (bs.hasNoFetchedCommits()) {
            throw new NorteRexException("Local branch " + branch + " has no fetched commits in the history");
        }
        BranchBinding latestBinding = bs.getBinding();
        SvnRemoteConfig refTracking = bs.getCommit();
        // Both are needed: the commit record's name becomes the tracked remote and the binding
        // supplies the Git ref.
        if (latestBinding == null || refTracking == null) {
            throw new NorteRexException("Bad configuration or latest fetched commit signature");
        }
        setTracking(branch, refTracking.getName(), latestBinding);
    }

    @Override
    public void trackRemoteRef(@NotNull BranchName localBranch, @NotNull RemoteName remote, @NotNull BranchName remoteBranch) throws NorteRexException {
        final SvnRemoteConfig svnRemote = context.getRemotes().getRemote(remote);
        BranchBinding binding = svnRemote.getLayout().findSpecForLocal(remoteBranch);
        // A remote branch that no layout spec matches gives null, which is reported as an error
        // instead of storing a tracking entry.
        if (binding == null) {
            throw new NorteRexException("Ref " + remoteBranch + " doesn't match any binding for remote " + remote);
        }
        setTracking(localBranch, remote, binding);
    }

    @Override
    public void setTracking(@NotNull BranchName name, @NotNull RemoteName remote, @NotNull BranchBinding binding) throws NorteRexException {
        checkLocal(name, binding);
        getConfig().setTracking(name, remote, binding.getGitRef());
    }

    @Override
    public void clearTracking(@NotNull BranchName branch) {
        // Unlike removeTracking, this makes no locality check before changing the store.
        getConfig().clearTracking(branch);
    }

    @Override
    public void removeTracking(@NotNull BranchName name) throws NorteRexException {
        checkLocal(name, null);
        getConfig().removeTracking(name);
    }

    private void checkLocal(@NotNull BranchName name, BranchBinding binding) throws NorteRexException {
        if (!name.isLocal()) {
            // With a binding the message reads "Branch X cannot be set to track <ref> because it
            // is not local"; without one it says the tracking configuration cannot be changed.
            final String bindingMsg = (binding != null) ? "cannot be set to track " + binding.getGitRef() : "tracking configuration cannot be changed";
            throw new NorteRexException("Branch " + name + " " + bindingMsg + " because it is not local");
        }
    }

    private SvnRemoteConfigStore getConfig() {
        return context.getConfig();
    }
}
