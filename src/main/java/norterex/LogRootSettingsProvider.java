/*
 * Exposes one non-null LogRootSettings through getContext and nothing else.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the log root settings the operation dialogs pass to their base class.
 */
public interface LogRootSettingsProvider {
    @NotNull
    LogRootSettings getContext();
}
