/*
 * Steps through a list of commits in order and, just before returning each one, reports its
 * zero-based position and the list size to the flags.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the commits a history rewrite replays, reporting through the flags how many of them have
 * been reached.
 */
public final class CommitIterator implements Iterator {
    private final List commits;
    private final Flags flags;
    private int index;

    public CommitIterator(@NotNull List commits, @NotNull Flags flags) {
        this.commits = commits;
        this.flags = flags;
    }

    @Override
    public boolean hasNext() {
        return index < commits.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Progress is reported before index advances: three commits give (0,3), (1,3), (2,3), and
        // (3,3) is never sent.
        flags.setProgress(index, commits.size());
        return commits.get(index++);
    }
}
