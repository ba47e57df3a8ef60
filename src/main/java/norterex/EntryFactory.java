/*
 * Creates a GitExecutor from a selection flag and an action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EntryFactory {
  GitExecutor create(boolean selection, @NotNull ActionContext context);
}
