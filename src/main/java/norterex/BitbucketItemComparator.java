/*
 * Sorts pull request rows by pull request number, highest first, by negating ObjectUtil.compare.
 * For numbers 3 and 7 the negated result places 7 before 3.
 */
package norterex;

import java.util.Comparator;

class BitbucketItemComparator implements Comparator {
    final BitbucketRepository repository;

    BitbucketItemComparator(BitbucketRepository repository) {
        this.repository = repository;
    }

    public int compareItems(PullRequestRow item1, PullRequestRow item2) {
        return -ObjectUtil.compare(item1.getPullRequest().getNumber(), item2.getPullRequest().getNumber());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments are cast to PullRequestRow, so only such rows may be sorted with it.
        return compareItems((PullRequestRow) obj1, (PullRequestRow) obj2);
    }
}
