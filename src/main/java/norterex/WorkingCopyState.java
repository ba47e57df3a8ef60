package norterex;

import java.io.File;
import java.io.IOException;

/**
 * The state of a working copy, including both, the staged and unstaged changes.
 */
public interface WorkingCopyState {

  /**
   * The content of the index or the differences to the index.
   *
   * @throws IOException  If something goes wrong. This will abort the transfer of the state.
   */
  byte[] getIndexState() throws IOException;

  /**
   * Tells to suspend observing the working tree.
   */
  void suspendWatching();

  /**
   * Copies the working tree differences to the given target.
   *
   * @param pTargetDir  The directory that receives the state.
   *
   * @throws IOException  If something goes wrong. This will abort the transfer of the state.
   */
  void saveWorkingTreeTo(File pTargetDir) throws IOException;

  /**
   * Tells to resume observing the working tree.
   */
  void resumeWatching();
}
