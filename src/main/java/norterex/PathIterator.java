/*
 * Iterates a list of directory strings, skipping null, empty and repeated entries, and reports its
 * position through Flags.setProgress on each next.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the directories searched for an executable in their order, each directory once even when
 * several sources name it, and reports on the flags how many were searched.
 */
final class PathIterator implements Iterator<String> {
    private final List<String> paths;
    private final Flags flags;
    private final Set<String> seen = new HashSet<String>();
    private int index;
    private String next;

    PathIterator(@NotNull List<String> paths, @NotNull Flags flags) {
        this.paths = paths;
        this.flags = flags;
    }

    @Override
    public boolean hasNext() {
        while (next == null && index < paths.size()) {
            final String path = paths.get(index++);
            // Repeats are judged by absolute path, so a relative entry equals its absolute form;
            // for example, ["/usr/bin", "", "/usr/bin", "/bin"] yields /usr/bin, then /bin.
            if (path != null && !path.isEmpty() && seen.add(new File(path).getAbsolutePath())) {
                next = path;
            }
        }
        // While an entry is pending, further hasNext calls scan nothing.
        return next != null;
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final String result = next;
        next = null;
        // index is already past the returned entry and any skipped ones, so in that example
        // progress goes 1 of 4, then 4 of 4.
        flags.setProgress(index, paths.size());
        return result;
    }
}
