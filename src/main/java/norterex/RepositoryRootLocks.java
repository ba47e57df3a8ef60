/*
 * Keeps, for each task owner, the set of root directories currently marked as locked, with every
 * change made under the instance's monitor. lock adds a root to its owner's set and creates the
 * set on first use. unlock removes a root and drops the owner's entry once the set is empty.
 * cancelAll drops an owner's whole set at once.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the background tasks of repository roots on the program's runner and keeps, per owner,
 * the roots whose tasks are scheduled: a root is locked while its tasks run and unlocked when
 * they are unscheduled; cancelAll releases all roots of an owner at shutdown.
 */
public final class RepositoryRootLocks {

    private final Config2 runner;
    private final Map<TaskOwner, Set<File>> lockedRoots = new HashMap<>();

    public RepositoryRootLocks(@NotNull Config2 runner) {
        this.runner = runner;
    }

    public synchronized void lock(@NotNull File root, TaskOwner owner) {
        this.lockedRoots.computeIfAbsent(owner, key -> new HashSet<>()).add(root);
    }

    public synchronized void unlock(@NotNull File root, TaskOwner owner) {
        Set<File> roots = this.lockedRoots.get(owner);
        // The owner's entry is dropped only when this call actually removed the root and left the
        // set empty; unlocking an unknown root changes nothing.
        if (roots != null && roots.remove(root) && roots.isEmpty()) {
            this.lockedRoots.remove(owner);
        }
    }

    public synchronized void cancelAll(TaskOwner owner) {
        this.lockedRoots.remove(owner);
    }
}
