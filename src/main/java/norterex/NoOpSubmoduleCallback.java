/*
 * A SubmoduleCallback that ignores every submodule notice, including its state and URL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpSubmoduleCallback implements SubmoduleCallback {
    public void onSubmodule(@NotNull SyncResult oldState, @NotNull Submodule sm, DirectoryPath newUrl) {
    }
}
