/*
 * Timeline entry for a pull request that also holds its PullRequestInfo. The constructor always
 * passes false as the merged flag, so isMerged returns false for every instance.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PullRequestEntry extends NumberedEntry {
    private final PullRequestInfo details;

    public PullRequestEntry(@NotNull GitHubRepositoryId repository,
                            long timestamp,
                            @NotNull RevisionId commitId,
                            @NotNull Date date,
                            @NotNull String title,
                            int number,
                            FilePath source,
                            @NotNull String author,
                            @NotNull PullRequestInfo details) {
        // Parameter order differs from the super constructor: number comes before source here and
        // is swapped back in this call.
        super(repository, timestamp, commitId, date, title, source, number, false, author);

        this.details = details;
    }

    public PullRequestInfo getDetails() {
        return this.details;
    }
}
