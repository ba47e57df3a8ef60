/*
 * Collects the chain of secret and draft commits reachable from the revision number returned by
 * repository.getParentCount(). Each pending revision is logged on its own. A RevisionCapture
 * visitor hands the resulting commit back through a one-element array. A secret or draft commit is
 * recorded and its parents are queued. A commit in any other phase ends the walk along that path.
 * Commits appear in the order they were visited.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BranchHistory {
  private final List commits;
  public static BranchHistory collectCommits(Repository5 repository) throws ProcessException
  {
    List commits = new ArrayList();
    Set processed = new HashSet();

    List pendingRevisions = new ArrayList();
    // The walk starts from the single revision number returned by getParentCount().
    pendingRevisions.add(Integer.valueOf(repository.getParentCount()));

    while (!pendingRevisions.isEmpty()) {
      Integer revision = (Integer)pendingRevisions.remove(0);
      LogCommand logCommand = new LogCommand(repository);

      // The one-element array lets RevisionCapture pass the commit out of the visitor callback; it
      // stays null when logRange visits no entry.
      CommitRecord[] resultHolder = new CommitRecord[1];
      LogVisitor revisionCapture = new RevisionCapture(resultHolder);
      logCommand.logRange(revision.intValue(), revision.intValue(), revisionCapture, Flags.DEFAULT, CancelToken.NONE);

      CommitRecord commit = resultHolder[0];
      if (commit == null) {
        continue;
      }
      if (!processed.add(commit.getRevisionNumber()))
      {
        // A revision seen twice is skipped; the remaining pending revisions are still visited.
        continue;
      }

      CommitDetails details = commit.getDetails();
      // Only secret and draft commits are kept and expanded; a commit in another phase is dropped
      // and its parents are never queued, so the walk stops there.
      if ((details == CommitDetails.SECRET) || 
        (details == CommitDetails.DRAFT)) {
        commits.add(commit);

        int firstParentRev = commit.getFirstParentRevision();
        if (firstParentRev != -1)
          pendingRevisions.add(Integer.valueOf(firstParentRev));
        int secondParentRev = commit.getSecondParentRevision();
        if (secondParentRev != -1) {
          pendingRevisions.add(Integer.valueOf(secondParentRev));
        }
        // Sorting ascending and then reversing keeps the list in descending order, so remove(0)
        // always takes the highest pending revision; for example pending [3, 7, 5] becomes [7, 5,
        // 3].
        Collections.sort(pendingRevisions);
        Collections.reverse(pendingRevisions);
      }
    }

    return new BranchHistory(commits);
  }

  public BranchHistory(List commits) {
    this.commits = commits;
  }

  public List getCommits() {
    // Read-only view over the list given to the constructor, which is stored as passed.
    return Collections.unmodifiableList(this.commits);
  }
}
