package norterex;

/**
 * Asks, where needed, before changes are moved between the index and the working tree, and runs
 * the continuation once that is allowed.
 *
 * @see RevertConfirmer
 */
interface ConfirmRunner {
  /**
   * @param isDiscard whether the change discards lines rather than staging them
   */
  void confirm(boolean isDiscard, Runnable continuation);
}
