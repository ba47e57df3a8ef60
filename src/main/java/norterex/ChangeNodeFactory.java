/*
 * Creates an executor for an action context; the result may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeNodeFactory {
    @Nullable
    HgExecutor createNode(@NotNull ActionContext context);
}
