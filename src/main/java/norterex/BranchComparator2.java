/*
 * Orders candidate target branches for the branch selector of CreatePullRequestDialog: first by
 * repository owner, then by repository name, then by the ref's short name, each compared with
 * ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

class BranchComparator2 implements Comparator {
    BranchComparator2(CreatePullRequestDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The comment of each PullRequestKey must be a RepositoryId, or the cast throws
     * ClassCastException. Keys of owners alice and bob are ordered by owner alone; names and ref
     * short names only break ties.
     */
    public int compareBranches(PullRequestKey first, PullRequestKey second) {
        RepositoryId firstRepositoryId = (RepositoryId) first.getComment();
        RepositoryId secondRepositoryId = (RepositoryId) second.getComment();
        int result = ObjectUtil.compare(firstRepositoryId.getOwner(), secondRepositoryId.getOwner());
        if (result != 0) {
            return result;
        } else {
            result = ObjectUtil.compare(firstRepositoryId.getName(), secondRepositoryId.getName());
            if (result != 0) {
                return result;
            } else {
                result = ObjectUtil.compare(first.getRef().getShortName(), second.getRef().getShortName());
                return result;
            }
        }
    }

    @Override
    public int compare(Object first, Object second) {
        return compareBranches((PullRequestKey) first, (PullRequestKey) second);
    }

    final CreatePullRequestDialog dialog;
}
