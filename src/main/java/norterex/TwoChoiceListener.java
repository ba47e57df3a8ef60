package norterex;

/**
 * Receives the answer of a {@link TwoChoiceDialog}: the first or the second choice. Cancelling
 * calls neither.
 */
abstract class TwoChoiceListener {

  /**
   * The first choice was taken.
   */
  protected abstract void onDeleteLocal();

  /**
   * The second choice was taken.
   */
  protected abstract void onRemoveFromRemote();
}
