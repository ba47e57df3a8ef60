package norterex;

/**
 * Applies the content of a {@link WorkingCopyState} to a working copy.
 */
public interface StateApplier {

  /**
   * Applies the given state.
   *
   * @param pReplaceIndex  Whether the index should be replaced.
   * @param pReplaceWorkingTree  Whether the working tree should be replaced.
   * @param pState      The state to restore.
   */
  void apply(boolean pReplaceIndex, boolean pReplaceWorkingTree, WorkingCopyState pState);

}
