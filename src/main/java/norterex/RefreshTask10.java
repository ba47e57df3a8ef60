/*
 * Base for a refresh job on one target with a list of paths and a priority flag; subclasses define
 * how it runs, how it cancels and how it merges with another task.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;

public abstract class RefreshTask10 {

    private final FileBackedItem target;
    private final Collection<String> paths;
    private final boolean priority;

    public abstract void execute(Runnable starter) throws ProcessException;

    public abstract void cancel();

    public abstract RefreshTask10 merge(RefreshTask10 other);

    public RefreshTask10(@NotNull FileBackedItem target, Collection<String> paths, boolean priority) {
        this.target = target;
        // The paths are copied on construction and exposed read-only, so later changes to the
        // caller's collection do not reach the task.
        this.paths = new ArrayList<String>(paths);
        this.priority = priority;
    }

    public final FileBackedItem getTarget() {
        return target;
    }

    public final Collection<String> getPaths() {
        return Collections.unmodifiableCollection(paths);
    }

    public final boolean isPriority() {
        return priority;
    }
}
