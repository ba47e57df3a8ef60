/*
 * Turns changed paths into three flags (content, order and structure changes), using a fresh
 * collector for each call. applyEntry maps each worktree path to a path inside .git and hands it
 * to dispatchPath, which picks one flag by name. Paths outside .git mark structure, unless their
 * text contains the .git name; then nested .git children are checked with a throwaway
 * sub-collector. scanPath skips that mapping, so its path must already be relative to .git.
 */
package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Classifies file changes that concern the .git directory of a repository.
 */
public class GitDirChangeCollector extends ChangeCollector2 {
  /**
   * Paths relative to the .git directory, compared with what dispatchPath receives.
   */
  private static final FilePath INDEX_PATH = FilePath.of("index");
  private static final FilePath HEAD_PATH = FilePath.of("HEAD");
  private static final FilePath LOG_HEAD_PATH = FilePath.of("logs/HEAD");

  /**
   * Collects the given file changes.
   */
  @NotNull
  public static ChangeSnapshot scanWorkTree(FileChanges changes) {
    // Each scan uses a fresh collector, so no flags carry over between calls.
    final GitDirChangeCollector collector = new GitDirChangeCollector();
    collector.applyAll(changes);

    return collector.snapshot();
  }

  @NotNull
  public static ChangeSnapshot scanFiles(Collection<StatusFileEntry> changes) {
    final GitDirChangeCollector collector = new GitDirChangeCollector();
    collector.applyAll(changes);

    return collector.snapshot();
  }

  @NotNull
  public static ChangeSnapshot scanPath(FilePath path, Detail detail) {
    final GitDirChangeCollector collector = new GitDirChangeCollector();
    // Goes straight to dispatchPath, without the .git mapping and FULL handling of applyEntry.
    collector.dispatchPath(path, detail);

    return collector.snapshot();
  }

  public static void installHook(@NotNull File workTree, @NotNull ChangeNotifier notifier) {
    // Reports the whole .git directory as a single FULL change.
    ChangeBatch.dispatchChanges(notifier, new FileChangeEvent(new File(workTree, LocalRepository2.DOT_GIT.asString()), Detail.FULL));
  }

  @Override
  protected void applyEntry(FilePath path, Detail detail) {
    // A FULL change at or below .git marks both order and content changed and is then still
    // classified below.
    if (path.startsWith(LocalRepository2.DOT_GIT)) {
      if (detail == Detail.FULL) {
        // For example, a FULL change of .git/index marks order and content here, then marks
        // content again once index is dispatched.
        markOrderChanged();
        markContentChanged();
      }
    }

    // A path below .git comes back relative to it, such as .git/logs/HEAD as logs/HEAD, which
    // dispatchPath compares with LOG_HEAD_PATH.
    FilePath relativePath = path.relativeTo(LocalRepository2.DOT_GIT);

    // A null relative path means the path is not below the top .git directory.
    if (relativePath == null) {
      // A plain substring test: any path text containing the .git name takes the nested branch.
      if (!path.getPath().contains(LocalRepository2.DOT_GIT.getName())) {
        // A changed path outside .git whose text lacks the .git name, such as a working tree file,
        // counts as a structure change.
        markStructureChanged();
      }
      else {
        // check nested .git directories below the changed path
        for (FilePath child : PathUtils.listChildren(path)) {
          if (child.getName().equals(LocalRepository2.DOT_GIT.getName())) {
            // A nested structure change counts only as a content change here. A nested order
            // change stays an order change, and non-FULL detail is reduced to NONE.
            GitDirChangeCollector sub = new GitDirChangeCollector();
            // sub is a fresh collector, so only the flags of this one child are read below.
            sub.dispatchPath(child.relativeTo(path), detail == Detail.FULL ? Detail.FULL : Detail.NONE);

            // Structure in a nested repository outranks order, so each nested .git adds at most
            // one flag.
            if (sub.snapshot().isStructureChanged())
              markContentChanged();
            else if (sub.snapshot().isOrderChanged())
              markOrderChanged();
          }
        }
      }
    }
    else
      dispatchPath(relativePath, detail);
  }

  /**
   * Marks at most one flag per path, because the checks form an else-if chain; a path that matches
   * none changes nothing.
   */
  private void dispatchPath(FilePath path, Detail detail) {
    // First match wins: config files and the index or HEAD logs mean content, refs and packed-refs
    // mean order, and HEAD under modules means structure.
    if (path.equals(FilePath.of("config")) || path.equals(FilePath.of("norterex.config")))
      markContentChanged();
    else if (PathState.matches(path, detail, INDEX_PATH, true) || PathState.matches(path, detail, HEAD_PATH, true) || PathState.matches(path, detail, LOG_HEAD_PATH, true))
      markContentChanged();
    else if (PathState.matches(path, detail, FilePath.of("refs"), false) || PathState.matches(FilePath.of("refs"), Detail.FULL, path, false) || PathState.matches(path, detail, FilePath.of("packed-refs"), true))
      markOrderChanged();
    else if (PathState.matches(path, detail, FilePath.of("modules"), true) && path.getName().equals(HEAD_PATH.getName())) {
      // Only this branch resets Timer; the other matches just set a flag.
      Timer.reset();

      markStructureChanged();
    }
  }
}
