/*
 * Compares two repository files side by side, each taken from the working tree or, when its flag
 * is set, from the HEAD revision. run fetches both files in one session opened on the left file's
 * root and then closes that session. It then builds a FileContent for each side and asks the diff
 * service for a comparison titled from both display names.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class LocalFileCompare implements RepositoryOperation<HgSessionFactory> {
  private final RepositoryFile left;
  private final boolean leftCurrent;
  private final RepositoryFile right;
  private final boolean rightCurrent;
  private final CompareViewProvider diffService;

  public LocalFileCompare(RepositoryFile left, boolean leftCurrent, RepositoryFile right, boolean rightCurrent, CompareViewProvider ds) {

    this.left = left;
    this.leftCurrent = leftCurrent;
    this.right = right;
    this.rightCurrent = rightCurrent;
    this.diffService = ds;
  }

  public ActionHandler run(@NotNull HgSessionFactory connection, @NotNull Flags flags, @NotNull CancelToken token, @NotNull ActionContext adapter) throws ProcessException {

    log.info("Compare Local vs. Local " + this.left + " - " + this.right);
    HgSession session = connection.createSession(this.left.getRoot());

    File leftFile;
    File rightFile;
    try {
      // Both sides use the left file's session, so a right side flagged current is read at the
      // HEAD of the left file's repository.
      leftFile = fetchFile(this.left, this.leftCurrent, session);
      rightFile = fetchFile(this.right, this.rightCurrent, session);
    } finally {
      session.close();
    }

    Revision2 leftRevision = this.diffService.getRevision(this.left, true);
    Revision2 rightRevision = this.diffService.getRevision(this.right, true);
    ContentSource leftLocation;
    String leftTitle;
    // A side taken from HEAD gets no content source and a " (CURRENT)" suffix; a working-tree side
    // gets a WorkingTreeSource that uses its revision for both revision arguments.
    if(this.leftCurrent) {
      leftLocation = null;
      leftTitle = this.left.getPath().getDisplayName() + " (CURRENT)";
    } else {
      leftLocation = new WorkingTreeSource(leftFile, leftRevision, leftRevision);
      leftTitle = this.left.getPath().getDisplayName();
    }

    ContentSource rightLocation;
    String rightTitle;
    if(this.rightCurrent) {
      rightLocation = null;
      rightTitle = this.right.getPath().getDisplayName() + " (CURRENT)";
    } else {
      rightLocation = new WorkingTreeSource(rightFile, rightRevision, rightRevision);
      rightTitle = this.right.getPath().getDisplayName();
    }

    FileContent leftContent = new FileContent(leftFile, leftTitle, leftLocation, leftRevision, session.getSettings(), this.left);
    FileContent rightContent = new FileContent(rightFile, rightTitle, rightLocation, rightRevision, session.getSettings(), this.right);
    return this.diffService.createComparison(leftContent, rightContent, "[" + leftTitle + "] - [" + rightTitle + "]", true, adapter);
  }

  private static File fetchFile(RepositoryFile entry, boolean current, HgSession session) throws ProcessException {
    if(!current) {
      return entry.getRoot().toFile(entry.getPath());
    }
    // requireHead supplies the head revision id, wrapped with the root path; the file must exist
    // at that revision, or a ProcessException is thrown.
    RepositoryCommitId ref = new RepositoryCommitId(session.getConnection().requireHead(), FilePath.ROOT);
    return AbstractRevisionCompare.fetchRevisionFile(entry.getPath(), ref.getObjectId(), session);
  }
}
