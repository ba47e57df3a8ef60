package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable description of one shelve: its display name, the file it was found in, and that file's
 * modification time.
 */
public class ShelveInfo {

    @NotNull private final String name;

    @NotNull private final File file;

    private final long lastModified;

    /**
     * Creates an instance.
     */
    public ShelveInfo(@NotNull String name, @NotNull File file, long lastModified) {
        this.name = name;
        this.file = file;
        this.lastModified = lastModified;
    }

    /**
     * Gets the name of this shelve.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the timestamp of the last modification.
     *
     * @return
     *      timestamp, in milliseconds
     */
    public long getLastModified() {
        return lastModified;
    }

}
