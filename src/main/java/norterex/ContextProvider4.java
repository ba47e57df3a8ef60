package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the log root settings the operation dialogs pass to their base class.
 */
public interface ContextProvider4 {
    @NotNull
    LogRootSettings getContext();
}
