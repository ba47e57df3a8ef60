/*
 * The interface through which callers drive the status view per repository; open's onDone callback
 * lets a caller chain work after the repository is shown.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens repositories at given paths in the status view and refreshes them there; a repository
 * that is removed is closed.
 */
public interface PathNavigator {

    /**
     * Opens the repository at the paths (none for its saved state); initial marks a repository
     * just added, refresh asks for its status to be read again, onDone runs after it is shown.
     */
    void open(@NotNull LocalRefreshTask repo, @NotNull List<PathState> paths, boolean initial, boolean refresh, @Nullable Runnable onDone);

    /**
     * Acts on one repository, where reset acts on all; the LocalRefreshTask says which one.
     */
    void close(@NotNull LocalRefreshTask repo);

    /** Closes every repository. */
    void reset();
}
