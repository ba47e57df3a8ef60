/*
 * A status scan's session whose use is bracketed by begin and close, with every other call made in
 * between. runUpdate does the scan of one directory node and returns a status list, taking the
 * stores, notifiers, callback and context it needs as arguments rather than holding them. The node
 * queries and updateLock act on nodes of the same tree.
 */
package norterex;

import java.io.File;
import java.util.Set;

/**
 * One status scan over a repository root, with D the directory nodes and F the file nodes of its
 * tree. begin opens the repository, close releases it; in between the scanner asks the session to
 * update, combine and lock the nodes of the tree.
 */
public interface VcsSession<D, F> {

  void begin(boolean readOnly) throws ModelException;

  /**
   * Cancellation and failure come back as two separate exceptions, so a caller can tell a user's
   * stop from an error; the two flags at the end choose how the walk runs.
   */
  StatusList runUpdate(StatusList statusList, D node, NodeStore nodeStore, UpdateSaver updateSaver, ChangeNotifier parameterStore,
                       OperationReporter progressNotifier, ScanCallback callback, ScanContext context, boolean breadthFirst,
                       boolean reposOnly) throws ModelCancelledException, ModelException;

  boolean isRemoved(D node);

  /**
   * Registers the working copy at root with the context, and answers whether it is valid.
   */
  boolean addWorkingCopy(File root, FilePath filter, ScanContext context) throws ModelException;

  TreeNodeView computeChanges(TreeNodeChanges changes);

  void updateLock(D node, Set activeRefs);

  boolean isWritable(D node);

  boolean accepts(F node);

  void close();
}
