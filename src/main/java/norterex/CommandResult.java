package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository task leaves to show when it is done, such as an error to report to the user.
 */
public interface CommandResult {

  /** Shows the result over parent. */
  void show(@NotNull ActionContext parent);
}
