/*
 * Connects a submodule walk to SubmoduleInitializer: each notice is passed on to reinitialize,
 * together with the monitor and file locator fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubmoduleInitCallback implements SubmoduleCallback {
    final ProgressMonitor2 monitor;
    final FileLocator submoduleContext;
    final SubmoduleInitializer initializer;

    SubmoduleInitCallback(SubmoduleInitializer initializer, ProgressMonitor2 monitor, FileLocator submoduleContext) {
        this.initializer = initializer;
        this.monitor = monitor;
        this.submoduleContext = submoduleContext;
    }

    public void onSubmodule(@NotNull SyncResult syncOid, @NotNull Submodule sub, @Nullable DirectoryPath newUrl) {
        SvnLog.checkNotNull(syncOid);
        // newUrl may be null. reinitialize then throws for the URL_MISMATCH and NO_HEAD states,
        // but not for OK.
        this.initializer.reinitialize(syncOid, sub, this.monitor, this.submoduleContext, newUrl);
    }
}
