/*
 * Runs two JGit queries on the git side of a branch. isDiverged resolves both names to commits and
 * tests reachability both ways on one walk. updateConfig visits every commit reachable from a
 * branch tip and diffs it against its first parent. For each changed ignore or attributes file it
 * parses both sides and reports only real pattern changes. Both methods return early when a commit
 * is missing, release their walks in finally blocks and rethrow IOException as NorteRexException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Branch checks of the SVN bridge's git side: whether a branch and its remote branch have
 * diverged, and the ignore and attributes rule changes that a branch's commits make.
 */
final class BranchConfigs {

  private static final String IGNORE_FILE = Constants.DOT_GIT_IGNORE;
  private static final String ATTRIBUTES_FILE = Constants.DOT_GIT_ATTRIBUTES;

  private BranchConfigs() {
  }

  /**
   * True when each branch holds commits the other lacks; false when one contains the other or
   * either does not exist.
   */
  public static boolean isDiverged(@NotNull EolConverter converter, @NotNull BranchName local, @NotNull BranchName remote)
      throws NorteRexException {
    final Commit localCommit = converter.resolveCommit(local);
    final Commit remoteCommit = converter.resolveCommit(remote);
    if (localCommit == null || remoteCommit == null) {
      return false;
    }
    final RevWalk walk = new RevWalk(converter.getRepository());
    try {
      final RevCommit localTip = walk.parseCommit(localCommit.getObjectId());
      final RevCommit remoteTip = walk.parseCommit(remoteCommit.getObjectId());
      // isMergedInto(remoteTip, localTip) is true when the remote tip is reachable from the local
      // tip, meaning local already contains remote.
      if (walk.isMergedInto(remoteTip, localTip)) {
        return false;
      }
      // isMergedInto leaves commits flagged on the walk, so the walk is reset before the second
      // reachability test reuses it.
      walk.reset();
      // Reached only when local lacks the remote tip, so this is diverged unless the remote
      // contains the local tip. Example: local A-B and remote A-C give true, while remote A-B-C
      // gives false.
      return !walk.isMergedInto(localTip, remoteTip);
    }
    catch (IOException e) {
      throw NorteRexException.wrap(e);
    }
    finally {
      walk.release();
    }
  }

  /**
   * Walks the branch's commits, newest first, and hands each change of an ignore or attributes
   * file against the commit's first parent to the validator: the old and new rule set (null where
   * the file is missing) with the rules removed and the rules added.
   */
  public static void updateConfig(@NotNull EolConverter converter, @NotNull BranchName branch, @NotNull PatternValidator validator)
      throws NorteRexException {
    final Commit tip = converter.resolveCommit(branch);
    if (tip == null) {
      return;
    }
    final Repository repository = converter.getRepository();
    final RevWalk walk = new RevWalk(repository);
    try {
      walk.markStart(walk.parseCommit(tip.getObjectId()));
      for (RevCommit commit : walk) {
        final TreeWalk treeWalk = new TreeWalk(repository);
        try {
          // Recursive mode descends into subtrees, so rule files in any directory are seen, not
          // only at the root.
          treeWalk.setRecursive(true);
          // ANY_DIFF keeps only paths whose entries differ between the two trees, so unchanged
          // rule files are never parsed.
          treeWalk.setFilter(TreeFilter.ANY_DIFF);
          if (commit.getParentCount() > 0) {
            // Tree 0 is the first parent's tree, so a merge is compared only against its first
            // parent.
            treeWalk.addTree(walk.parseCommit(commit.getParent(0)).getTree());
          }
          else {
            // A root commit is compared with an empty tree, so every rule file it holds appears
            // only on side 1 and all its rules count as added.
            treeWalk.addTree(new EmptyTreeIterator());
          }
          treeWalk.addTree(commit.getTree());
          while (treeWalk.next()) {
            final NodeType type = getNodeType(treeWalk.getNameString());
            if (type == null) {
              continue;
            }
            final String path = treeWalk.getPathString();
            final RuleSet oldRules = readRules(repository, treeWalk, 0, path, type);
            final RuleSet newRules = readRules(repository, treeWalk, 1, path, type);
            // Both directions compare pattern text. A deleted file gives null newRules, so all of
            // its old rules count as removed.
            final List<Rule> removed = difference(oldRules, newRules);
            final List<Rule> added = difference(newRules, oldRules);
            // A change that only reorders lines, or that alters a rule while keeping its pattern,
            // yields two empty lists and is not reported.
            if (!removed.isEmpty() || !added.isEmpty()) {
              validator.validatePatternChange(Commit.fromRevCommit(commit), type, oldRules, newRules, removed, added);
            }
          }
        }
        finally {
          treeWalk.release();
        }
      }
    }
    catch (IOException e) {
      throw NorteRexException.wrap(e);
    }
    finally {
      walk.release();
    }
  }

  @Nullable
  private static NodeType getNodeType(@NotNull String name) {
    if (IGNORE_FILE.equals(name)) {
      return NodeType.GIT_IGNORE;
    }
    if (ATTRIBUTES_FILE.equals(name)) {
      return NodeType.GIT_ATTRIBUTES;
    }
    return null;
  }

  /**
   * The rules of the file on the given side of the walk, or null where it is no regular file there.
   */
  @Nullable
  private static RuleSet readRules(@NotNull Repository repository, @NotNull TreeWalk treeWalk, int side,
                                   @NotNull String path, @NotNull NodeType type) throws IOException {
    // Symlinks, gitlinks and entries missing on this side (raw mode zero) count as no file and
    // give null.
    if (!FileMode.REGULAR_FILE.equals(treeWalk.getRawMode(side)) && !FileMode.EXECUTABLE_FILE.equals(treeWalk.getRawMode(side))) {
      return null;
    }
    final ObjectId blobId = treeWalk.getObjectId(side);
    final byte[] data = repository.open(blobId, Constants.OBJ_BLOB).getCachedBytes();
    return type == NodeType.GIT_IGNORE
        ? GitNodeLoader.parseIgnore(path, data, ParseContext.DEFAULT)
        : GitNodeLoader.parseAttributes(path, data, ParseContext.DEFAULT);
  }

  /**
   * The rules of the first set whose pattern the second set lacks.
   */
  @NotNull
  private static List<Rule> difference(@Nullable RuleSet rules, @Nullable RuleSet others) {
    final List<Rule> result = new ArrayList<Rule>();
    if (rules == null) {
      return result;
    }
    final List<String> otherPatterns = new ArrayList<String>();
    if (others != null) {
      for (Rule rule : others.getRules()) {
        otherPatterns.add(rule.getPattern());
      }
    }
    for (Rule rule : rules.getRules()) {
      // Matching uses List.contains, so the cost grows with the product of both rule counts. A
      // pattern repeated in the first set is kept once per occurrence.
      if (!otherPatterns.contains(rule.getPattern())) {
        result.add(rule);
      }
    }
    return result;
  }
}
