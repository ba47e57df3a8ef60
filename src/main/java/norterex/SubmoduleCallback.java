/*
 * Notified for each submodule with its sync result, the submodule and a URL. NO_OP ignores the
 * notice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SubmoduleCallback {
    SubmoduleCallback NO_OP = new NoOpSubmoduleCallback();

    void onSubmodule(@NotNull SyncResult submodule, @NotNull Submodule result, DirectoryPath oldUrl);
}
