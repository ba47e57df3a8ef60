/*
 * compare casts both arguments to NotePullRequest and delegates to compareReviews. Any other type
 * throws ClassCastException. Each key is compared in turn, and the first non-zero result decides
 * the order.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders merged requests first, then by reachable, integrated, timestamp, updated, target name,
 * source name and note text, each ascending.
 */
final class PullRequestComparator implements Comparator {
    public int compareReviews(NotePullRequest left, NotePullRequest right) {
        int result;

        // The minus sign reverses the helper's order for this key only. Every later key keeps the
        // helper's own direction.
        result = -ObjectUtil.compare(left.isMerged(), right.isMerged());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.isReachable(), right.isReachable());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.isIntegrated(), right.isIntegrated());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.getTimestamp(), right.getTimestamp());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.getUpdated(), right.getUpdated());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.getTarget().getShortName(), right.getTarget().getShortName());
        if (result != 0) {
            return result;
        }

        result = ObjectUtil.compare(left.getSource().getShortName(), right.getSource().getShortName());
        if (result != 0) {
            return result;
        }

        // The note content is the last tie-breaker. Both values are cast to Comparable, so content
        // that is not Comparable throws ClassCastException here.
        return ObjectUtil.compare((Comparable) left.getPullRequest().getNote().getContent(), (Comparable) right.getPullRequest().getNote().getContent());
    }

    @Override
    public int compare(Object left, Object right) {
        return compareReviews((NotePullRequest) left, (NotePullRequest) right);
    }
}
