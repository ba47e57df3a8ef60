/*
 * Timeline entry for a review with no data of its own; it forwards repository, timestamp, commit,
 * date, title and author to TimedEntry.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ReviewEntry extends TimedEntry {
    public ReviewEntry(@NotNull GitHubRepositoryId repository,
                       long timestamp,
                       @NotNull RevisionId commitId,
                       @NotNull Date date, @NotNull String title, @NotNull String author) {
        super(repository, timestamp, commitId, date, title, author);
    }
}
