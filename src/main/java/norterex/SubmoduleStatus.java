/*
 * Reduces a branch-to-remote map from RemoteResolver to two flags that PushTask2 uses to decide
 * whether pushing applies. A null or empty map gives false for both.
 */
package norterex;

import java.util.Map;
import java.util.Set;

final class SubmoduleStatus {
    private final boolean fastForwardable;
    private final boolean upToDate;

    /**
     * Resolves remotes with no label or context, then delegates to the map constructor.
     */
    public SubmoduleStatus(Set set) {
        this(RemoteResolver.resolveRemotes(set, null, null));
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    public SubmoduleStatus(Map map) {
        if (map != null && !map.isEmpty()) {
            this.fastForwardable = checkFastForwardable(map);
            this.upToDate = checkUpToDate(map);
        } else {
            this.fastForwardable = false;
            this.upToDate = false;
        }

    }

    public boolean getFastForwardable() {
        return this.fastForwardable;
    }

    public boolean getUpToDate() {
        return this.upToDate;
    }

    /**
     * Every entry must pass: a non-local URL needs a non-null branch head, and a local one needs
     * the branch's revision repository to equal the entry's repository. Example: one branch with a
     * remote URL and a head, plus one local entry in another repository, gives false.
     */
    private static boolean checkFastForwardable(Map map) {
        for (BranchContext branch : (Set<BranchContext>) map.keySet()) {
            RemoteUrlEntry entry = (RemoteUrlEntry) map.get(branch);
            Remote remote = (Remote) Preconditions.checkNotNull(entry.getUrlEntry());
            if (remote.isRemote()) {
                if (branch.getHead() == null) {
                    return false;
                }
                continue;
            }

            Preconditions.checkState(remote.isLocal());
            RevisionInfo branchRevision = branch.getBranchType();
            if (branchRevision != null && ObjectUtil.equal(branchRevision.repository(), entry.getRepository())) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * True only when no entry's URL is local.
     */
    private static boolean checkUpToDate(Map map) {
        for (BranchContext branch : (Set<BranchContext>) map.keySet()) {
            if (((Remote) Preconditions.checkNotNull(((RemoteUrlEntry) map.get(branch)).getUrlEntry())).isLocal()) {
                return false;
            }
        }
        return true;
    }
}
