package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the operation to run once the repository, of type T, is at hand.
 */
public interface OperationFactory<T> {
  @NotNull
  ActionHandler createDropOperation(@NotNull T repository, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext ownerWindow);
}
