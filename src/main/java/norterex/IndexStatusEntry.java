/*
 * Immutable pairing of a path with its index record and an assume-valid flag; the constructor only
 * stores its arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IndexStatusEntry {

    private final FilePath path;

    private final IndexRecord indexStatus;

    private final boolean assumeValid;

    public IndexStatusEntry(@NotNull FilePath path, @NotNull IndexRecord indexStatus, boolean assumeValid) {
        this.path = path;
        this.indexStatus = indexStatus;
        this.assumeValid = assumeValid;
    }

    @Override
    public String toString() {
        // Prints the path twice, e.g. a.txt(a.txt) indexStatus = [...].
        return path + "(" + path + ") indexStatus = [" + indexStatus + "]";
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public IndexRecord getIndexStatus() {
        return indexStatus;
    }

    public boolean isAssumeValid() {
        return assumeValid;
    }

}
