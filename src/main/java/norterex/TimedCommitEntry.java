/*
 * Gives commit entries their own type; the constructor hands repository, timestamp, commit id,
 * date, title and author to TimedEntry unchanged.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Timed entry for a commit; adds nothing beyond TimedEntry.
 */
public class TimedCommitEntry extends TimedEntry {

    public TimedCommitEntry(@NotNull GitHubRepositoryId repository,
                        long timestamp,
                        @NotNull RevisionId commitId,
                        @NotNull Date date,
                        @NotNull String title,
                        @NotNull String author) {
        super(repository, timestamp, commitId, date, title, author);
    }
}
