/*
 * Wraps a pull request note as a selectable graph item: it reports the pull request item kind,
 * refuses enabling, and hands the wrapped note back to whoever reads the node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks a graph node as belonging to a pull request. It is always disabled.
 */
class PullRequestGraphNode implements Selectable {
    private final NotePullRequest pullRequest;

    public PullRequestGraphNode(@NotNull NotePullRequest pullRequest) {
        this.pullRequest = pullRequest;
    }

    @Override
    public Item getItem() {
        return Item.PULL_REQUEST;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @NotNull
    public NotePullRequest getReview() {
        return pullRequest;
    }
}
