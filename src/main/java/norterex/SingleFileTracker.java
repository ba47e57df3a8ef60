/*
 * Follows one path along first parents only, for findOrigin. Each entry's parent list is cut to
 * its first parent, both on the entry and in a rebuilt CommitSummary, before it goes to a
 * RenameDetector2 set up for this single start with copy detection matching followRenames and no
 * batching.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class SingleFileTracker implements WalkCallback {
  final RenameDetector2 renameDetector;
  final RepositoryCommitId entry;
  final LocalRepository2 repo;
  final boolean followRenames;
  final DiffRevWalk revWalk;
  final CommitWalker owner;

  SingleFileTracker(CommitWalker owner, final RepositoryCommitId entry,
                    LocalRepository2 repo,
                    boolean followRenames,
                    DiffRevWalk revWalk) throws ProcessException
  {
    this.owner = owner;
    this.entry = entry;
    this.repo = repo;
    this.followRenames = followRenames;
    this.revWalk = revWalk;
    renameDetector = new RenameDetector2(java.util.Collections.singletonList(entry), repo, followRenames, false, revWalk);
  }

  @Override
  public boolean walk(GitLogEntry entry, EntryHandler handler) throws ProcessException {
    List parentIds = entry.getParentIds();
    // A merge with parents [P1, P2] becomes [P1], so the detector never waits on P2, which
    // findOrigin never visits.
    if (parentIds.size()>1) {
      parentIds = new ArrayList<RevisionId>(java.util.Collections.singleton((RevisionId) parentIds.get(0)));
    }
    CommitSummary node = entry.getData();
    node = new CommitSummary(node.getId(), node.getTreeId(), node.getAuthor(), node.getCommitter(), node.getCommitMessage(), node.getMetaData(), parentIds);
    entry = new GitLogEntry(node, parentIds, entry.getPath(), entry.getRange());
    return renameDetector.walk(entry,handler);
  }

  @Override
  public void finish() throws ProcessException {
    renameDetector.finish();
  }
}
