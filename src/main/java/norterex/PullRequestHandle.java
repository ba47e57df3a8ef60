/*
 * Exposes a pull request as a node column identified only by its repository value. The name is the
 * abbreviated repository, the URI is a fixed prefix plus the repository's string form, and
 * hashCode and equals also use only the repository. Two handles built from different
 * NotePullRequest objects with equal repositories are therefore equal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestHandle implements NodeColumn {
    public static NodeColumn of(@NotNull NotePullRequest review) {
        return new PullRequestHandle(review);
    }

    private final NotePullRequest review;

    PullRequestHandle(@NotNull NotePullRequest review) {
        this.review = review;
    }

    @Override
    public String getName() {
        return review.getRepository().getAbbreviated();
    }

    @Override
    public String getUri() {
        return "review-pr://" + review.getRepository();
    }

    @Override
    public final String toString() {
        return getUri();
    }

    @Override
    public final int hashCode() {
        return review.getRepository().hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        // The check requires the exact same runtime class, so a subclass instance never equals a
        // handle of this class.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }

        final PullRequestHandle o = (PullRequestHandle) other;
        return ObjectUtil.equal(review.getRepository(), o.review.getRepository());
    }
}
