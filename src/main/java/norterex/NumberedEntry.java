/*
 * Timeline entry that adds a number, a merged flag and a source file path to the timestamped data
 * of TimedEntry. The path is exposed as the model through ModelProvider. All other values go to
 * the superclass unchanged.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class NumberedEntry extends TimedEntry implements ModelProvider {

    private final FilePath source;
    private final int number;
    private final boolean merged;

    public NumberedEntry(@NotNull GitHubRepositoryId repository,
                         long timestamp,
                         @NotNull RevisionId commitId,
                         @NotNull Date date,
                         @NotNull String title,
                         @NotNull FilePath source,
                         int number,
                         boolean merged,
                         @NotNull String author) {
        super(repository,
              timestamp,
                commitId,
              date,
              title,
              author);
        this.source = source;
        this.number = number;
        this.merged = merged;
    }

    @Override
    @NotNull
    public FilePath getModel() {
        return this.source;
    }

    public int getNumber() {
        return this.number;
    }

    public boolean isMerged() {
        return this.merged;
    }
}
