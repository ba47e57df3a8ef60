package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What follows the solving of a conflicted file: the confirmation that marks it resolved (or
 * stages it), asked once the built-in solver has saved the merge or once an external solver has
 * run.
 */
interface ConflictAction {
  /**
   * Asks whether the solved file should be marked resolved and does so on confirmation; runnable
   * runs once the question is answered.
   *
   * @param confirm for the index editor, whether the index is edited, which offers removing the
   *                file too
   */
  void confirmResolve(boolean confirm, @NotNull Runnable runnable, @NotNull ActionContext owner);

  /**
   * Asks, after an external conflict solver has been started, whether the file is resolved now.
   */
  void resolveExternally(@NotNull ActionContext owner);
}
