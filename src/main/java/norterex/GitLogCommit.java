/*
 * Turns a JGit commit into a GitLogEntry by wrapping its id, tree id and parent ids with Shas,
 * keeping the author and committer identities, and splitting the full message into two strings
 * through the ResourceLocator.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Extends {@link org.eclipse.jgit.revwalk.RevCommit} to add methods for conversions
 */
class GitLogCommit extends RevCommit {

  protected GitLogCommit(AnyObjectId id) {
    super(id);
  }

  @Override
  public String toString() {
    return "GitLogCommit[" + name() + "]";
  }

  public GitLogEntry toChangeset(@NotNull FilePath file,
                                 RenameInfo range,
                                 @NotNull ResourceLocator helper)
  {
    RevisionId id = Shas.wrap(this.getId());
    RevisionId tree = Shas.wrap(this.getTree().getId());
    List parents = mapParents(this);
    List parentsShort = mapParents(this);
    PersonIdent author = this.getAuthorIdent();
    PersonIdent committer = this.getCommitterIdent();
    // The first element of the returned pair is passed on as the subject and the second as the
    // body; both are cast to String.
    Pair message = helper.find(this.getFullMessage());
    return new GitLogEntry(id, tree, parentsShort, parents, author, committer,
                           (String)message.getFirst(), (String)message.getSecond(),
                           file, range);
  }

  /**
   * Yields an empty list for a commit with no parents, otherwise one wrapped id per parent in the
   * commit's own parent order.
   */
  private static List mapParents(RevCommit entry) {
    RevCommit[] raw = entry.getParents();
    if (raw != null && raw.length != 0) {
      List result = new ArrayList();
      RevCommit[] parents = raw;
      int count = raw.length;

      for (int i = 0; i < count; ++i) {
        RevCommit aRaw = parents[i];
        result.add(Shas.wrap(aRaw));
      }

      return result;
    } else {
      return Collections.emptyList();
    }
  }
}
