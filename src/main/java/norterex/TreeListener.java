package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Told when output of a job is about to be shown in the tree, so it can keep the job in view.
 */
interface TreeListener {

  /**
   * Output is about to be shown; item is the node that receives it, or null.
   */
  void reportStart(@Nullable Object item);
}
