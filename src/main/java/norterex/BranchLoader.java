/*
 * Two-call contract: start hands over a refresh task to run, and cancel stops the current one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the loads of the branches view's content, so that a newer load replaces the running one.
 */
interface BranchLoader {
    void start(@NotNull RefreshSource task);

    void cancel();
}
