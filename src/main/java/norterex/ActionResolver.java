package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A step run in the background with the repository opener T: works out what an action is to do
 * and returns the outcome that the UI then shows, or null where the flow ends quietly.
 */
public interface ActionResolver<T> {
  @Nullable
  CommandResult resolve(@NotNull T opener, @NotNull Flags flags, @NotNull CancelToken cancel, @NotNull ActionContext context) throws ProcessException;
}
