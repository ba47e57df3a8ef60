/*
 * Orders pull-request branch keys for the create dialog by repository owner, then repository name,
 * then short branch name. The owner dialog is stored but never read here.
 */
package norterex;

import java.util.Comparator;

class PullRequestBranchComparator implements Comparator {
    final GitHubCreatePullRequestDialog owner;

    PullRequestBranchComparator(GitHubCreatePullRequestDialog owner) {
        this.owner = owner;
    }

    /**
     * The first nonzero comparison decides. For example, "a/x:main" sorts before "b/a:dev" on
     * owner alone. Equal owners and names fall through to the short ref names. Ties are broken
     * only through ObjectUtil.compare.
     */
    public int compareBranches(PullRequestKey first, PullRequestKey second) {
        GitHubRepositoryId firstComment = (GitHubRepositoryId)first.getComment();
        GitHubRepositoryId secondComment = (GitHubRepositoryId)second.getComment();
        int owners = ObjectUtil.compare((Comparable)firstComment.getOwner(), (Comparable)secondComment.getOwner());
        if (owners != 0) {
            return owners;
        }
        int names = ObjectUtil.compare((Comparable)firstComment.getName(), (Comparable)secondComment.getName());
        if (names != 0) {
            return names;
        }
        return ObjectUtil.compare((Comparable)first.getRef().getShortName(), (Comparable)second.getRef().getShortName());
    }

    @Override
    public int compare(Object first, Object second) {
        PullRequestKey left = (PullRequestKey)first;
        PullRequestKey right = (PullRequestKey)second;
        return this.compareBranches(left, right);
    }
}
