/*
 * Transfers a WorkingCopyState into one repository file's working copy. When requested, it reads
 * the index state and applies it through IndexStateApplier, and it writes the working tree into
 * the file's directory; each part that runs reports the path with Detail.ALL. Working-tree
 * watching is suspended on the SWT thread after the index step and resumed asynchronously when
 * process ends.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

final class StateSavingTask extends GroupedOperation {

  private final File workingTreeDir;
  private final boolean saveIndex;
  private final boolean saveWorkingTree;
  final WorkingCopyState state;

  public StateSavingTask(final RepositoryFile pFile, final boolean pSaveIndex,
                         final boolean pSaveWorkingTree, final WorkingCopyState pState) {
    super(Collections.singleton(pFile));
    workingTreeDir = pFile.getFile();
    saveIndex = pSaveIndex;
    saveWorkingTree = pSaveWorkingTree;
    state = pState;
  }

  @Override
  protected void process(final List pFiles,
                         final LocalRepository pLocalRepository, final OperationReporter pProgress,
                         final ResultReporter pCallbacks, final Flags pFlags, final CancelToken pCancel)
    throws ProcessException {

    // The constructor passes a single file, so exactly one path is expected; checkState throws
    // otherwise.
    Preconditions.checkState(pFiles.size() == 1);
    final FilePath path = (FilePath) pFiles.get(0);

    try {
      if (saveIndex) {
        byte[] indexState = null;
        try {
          indexState = state.getIndexState();
        } catch (final IOException e) {
          throw new ProcessException("Could not save the index state.", e);
        }

        IndexStateApplier.apply(path, indexState, pLocalRepository, pProgress.getStatus());
        pCallbacks.report(path, Detail.ALL, false);

        // Suspension is requested on the SWT thread only after the index was applied and reported.
        SwtThreads.runInSwtThread(new Runnable() {
          @Override
          public void run() {
            state.suspendWatching();
          }
        });
      }

      if (saveWorkingTree) {
        try {
          state.saveWorkingTreeTo(workingTreeDir);
        } catch (final IOException e) {
          throw new ProcessException("Could not save the working tree state.", e);
        }
        pCallbacks.report(path, Detail.ALL, false);
      }
    } finally {
      // Resuming sits in finally and runs asynchronously, so it is requested whether process
      // completes or throws.
      SwtThreads.runAsync(new Runnable() {
        @Override
        public void run() {
          state.resumeWatching();
        }
      });
    }
  }
}
