/*
 * Base timeline entry that stores a numeric timestamp beside the Date handed to
 * PullRequestTimelineEntry; the two values are kept separately and nothing here ties one to the
 * other.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class TimedEntry extends PullRequestTimelineEntry {

    /**
     * Stored only here, not passed to the superclass; getTimestamp is final, so subclasses cannot
     * change what it reports.
     */
    private final long timestamp;

    protected TimedEntry(@NotNull GitHubRepositoryId repository,
                         long timestamp,
                         @NotNull RevisionId commitId,
                         @NotNull Date date,
                         @NotNull String title,
                         @NotNull String author) {
        super(repository,
              commitId,
              date,
              title,
              author);

        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
