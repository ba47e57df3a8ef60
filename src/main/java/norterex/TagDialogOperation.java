/*
 * Base for operations that need the repository's tag and branch lists before showing a dialog. run
 * opens a session, reads the current branch and the dir state, and builds sorted name lists of the
 * tags and the branches. It returns a PreparedTagDialog, which later calls the subclass's
 * runWithTagLists. The session is already closed when that handler runs, so runWithTagLists works
 * only with the collected data.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class TagDialogOperation implements ResourceOpener<HgSessionFactory> {
  private final RepositoryFileMapper repository;

  protected abstract void runWithTagLists(@NotNull BranchNameSink branchLookup,
                                          @NotNull BranchNameChecker tagLookup,
                                          @NotNull List tags,
                                          @NotNull List branchTips);

  protected TagDialogOperation(@NotNull RepositoryFileMapper repositoryFile) {
    this.repository = repositoryFile;
  }

  @Override
  public ActionHandler run(@NotNull HgSessionFactory sessionFactory,
                               @NotNull Flags flags,
                               @NotNull CancelToken cancelToken,
                               @NotNull ActionContext context) throws ProcessException {
    // The finally block closes this session even when reading the branch or state throws.
    HgSession session = sessionFactory.createSession(this.repository);
    try {
      HgRefName currentBranch = session.getConnection().getBranch();
      BranchesState branchesState = session.getConnection().getDirState();

      // Collects the names of all tags, sorted with ObjectUtil.COMPARATOR for display.
      List tags = new ArrayList<>(branchesState.getTags().size());
      for (RevisionRequest ref : (List<RevisionRequest>) branchesState.getTags()) {
        tags.add(ref.getRef().getName());
      }
      Collections.sort(tags, ObjectUtil.COMPARATOR);

      // Collects the names of the branches, sorted the same way.
      List remoteBranchTips = new ArrayList<>(branchesState.getBranches().size());
      for (BranchEntry branchEntry : (List<BranchEntry>) branchesState.getBranches()) {
        remoteBranchTips.add(branchEntry.getBranch().getName());
      }
      Collections.sort(remoteBranchTips, ObjectUtil.COMPARATOR);

      // The full branches state goes along with the name lists, because the validators are built
      // from its entries rather than from the names.
      return new PreparedTagDialog(this, branchesState, currentBranch, tags, remoteBranchTips);
    } finally {
      session.close();
    }
  }
}
