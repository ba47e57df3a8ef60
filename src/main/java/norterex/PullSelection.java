/*
 * Pairs a list with an optional preselected remote entry. PullController fills the list with a
 * branch's remotes. The single-argument form leaves the entry null, while the multi-branch path
 * supplies the remote that RemoteResolver picked.
 */
package norterex;

import java.util.List;

public final class PullSelection {
    final List commits;
    private final RemoteUrlEntry mergeInfo;

    public PullSelection(List commits) {
        this.commits = commits;
        this.mergeInfo = null;
        if (commits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    public PullSelection(RemoteUrlEntry mergeInfo, List commits) {
        if (commits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.mergeInfo = mergeInfo;
            this.commits = commits;
        }
    }

    public RemoteUrlEntry getMergeInfo() {
        return this.mergeInfo;
    }
}
