/*
 * Runs a rebase either by handing it to the repository's rebase command or by replaying commits
 * itself, with its progress kept in a "rebase-merge" directory under the admin dir. The internal
 * path collects the commits to move, checks out onto, and writes one cmt.N file per commit plus
 * the msgnum and end counters. It then merges and commits each one in turn, appending original/new
 * SHA pairs to "rewritten". A failed merge or commit throws and leaves that state on disk, and
 * continue, skip and abort reload it through loadState and carry on from msgnum. finish moves the
 * branch, runs the "rebase" hook and deletes the state; the static entry points choose between the
 * internal and external paths from config, merge commits, hooks and state files.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Rebaser {
  private final LocalRepository repository;
  /**
   * Written to head-name; updateBranchRefs and abort act on it only when it is a valid ref name,
   * so "HEAD" and "detached HEAD" leave the branch refs as they are.
   */
  private String headName; // e.g. "refs/heads/next_branch"
  /**
   * The commit that abort hard-resets to; for a commit rebased to HEAD on a branch, doRebase
   * replaces it with onto before saving state.
   */
  private RevisionId origHead; // commit name, e.g. "aabbccddeeff7c83bc9acfb164f7db39b08bed2e"
  /**
   * Target commit; the first replay merges onto HEAD after HEAD has been checked out here.
   */
  private RevisionId onto; // ditto

  // The pointer to the patch currently being processed
  private int msgNum;
  /**
   * Set to the number of collected commits, so the loop "msgNum <= end" runs once per cmt.N file;
   * with zero commits nothing is replayed.
   */
  private int end; // the largest pointer to process

  /**
   * Decides who performs the rebase. With preserveMerges the commits are collected first, and if
   * none has two or more parents the flag is dropped, so a linear history can still be rebased by
   * this class. Example: preserveMerges true, no merge commits and no force setting gives
   * doRebase.
   */
  public static void rebase(@Nullable TextPair upstream, @Nullable RevisionId stopCommit, @NotNull TextPair ontoRef, boolean preserveMerges, @NotNull OutputListener output, @NotNull LocalRepository repository, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    // Both flags read the same key, so at most one can be true; an unset key leaves both false and
    // the choice to preserveMerges.
    boolean forceInternal = "internal".equals(ConfigReader.getString("core.rebase.force", null));
    boolean forceExternal = "external".equals(ConfigReader.getString("core.rebase.force", null));
    if (preserveMerges) {
      List<CommitSummary> commits = collectCommits(upstream, stopCommit, ontoRef, repository, cancelToken);
      if (commits != null) {
        boolean hasMerge = false;
        Iterator<CommitSummary> iterator = commits.iterator();

        while(iterator.hasNext()) {
          CommitSummary c = iterator.next();
          // A single commit with two or more parents is enough to keep preserveMerges.
          if (c.getParents().size() >= 2) {
            hasMerge = true;
          }
        }

        if (!hasMerge) {
          preserveMerges = false;
        }
      }
    }

    // Forcing internal wins over everything; otherwise merges to preserve or a forced external
    // setting send the work to the repository's rebase command.
    if (!forceInternal && (preserveMerges || forceExternal)) {
      repository.createRebaseCommand().rebase(upstream, stopCommit, ontoRef, preserveMerges, output, flags);
    } else {
      (new Rebaser(repository)).doRebase(upstream, stopCommit, ontoRef, output, flags, cancelToken);
    }

  }

  /**
   * isAutomatic decides whether this class can drive the saved state; on true it has already
   * loaded that state into the instance, so resume can use it directly.
   */
  public static void continueRebase(@NotNull OutputListener output, @NotNull LocalRepository repository, @NotNull Flags flags) throws ProcessException {
    Rebaser rebaser = new Rebaser(repository);
    if (!rebaser.isInProgress()) {
      throw new ProcessException("No rebase in progress?");
    } else {
      if (!rebaser.isAutomatic()) {
        repository.createRebaseCommand().continueRebase(output);
      } else {
        rebaser.resume(output, flags);
      }

    }
  }

  /**
   * Uses the same dispatch as continueRebase; on the internal path, isAutomatic has already loaded
   * the state that skip needs.
   */
  public static void skipRebase(@NotNull OutputListener output, @NotNull LocalRepository repository, @NotNull Flags flags) throws ProcessException {
    Rebaser rebaser = new Rebaser(repository);
    if (!rebaser.isInProgress()) {
      throw new ProcessException("No rebase in progress?");
    } else {
      if (!rebaser.isAutomatic()) {
        repository.createRebaseCommand().skipRebase(output);
      } else {
        rebaser.skip(output, flags);
      }

    }
  }

  /**
   * Uses the same dispatch; the internal abort resets to the saved orig-head and removes the state
   * directory.
   */
  public static void abortRebase(OutputListener output, LocalRepository repository) throws ProcessException {
    Rebaser rebaser = new Rebaser(repository);
    if (!rebaser.isInProgress()) {
      throw new ProcessException("No rebase in progress?");
    } else {
      if (!rebaser.isAutomatic()) {
        repository.createRebaseCommand().abortRebase(output);
      } else {
        rebaser.abort(output);
      }

    }
  }

  @SneakyThrows
  public static String getHeadName(LocalRepository2 git) {
    File file = new File(git.getRepository().getDirectory(), "rebase-merge/head-name");
    if (!file.isFile()) {
      return null;
    } else {
      try {
        FileInputStream stream = new FileInputStream(file);
        Throwable primaryError = null;

        String content;
        try {
          byte[] bytes = FileUtil.readBytes(stream);
          // Trimmed so the newline that writeFile appends is not part of the returned name.
          content = (new String(bytes, "UTF-8")).trim();
        } catch (Throwable t) {
          primaryError = t;
          throw t;
        } finally {
          if (stream != null) {
            // When the read has already failed, a close failure is added as suppressed so that the
            // read error is the one thrown; the same pattern recurs below.
            if (primaryError != null) {
              try {
                stream.close();
              } catch (Throwable closeError) {
                primaryError.addSuppressed(closeError);
              }
            } else {
              stream.close();
            }
          }

        }

        return content;
      } catch (IOException e) {
        throw new ProcessException(e);
      }
    }
  }

  public static RevisionId getOrigHead(LocalRepository2 git) throws ProcessException {
    // Reads the orig-head file that saveState writes.
    return LocalRepository2.readCommitIdFile(new File(git.getRepository().getDirectory(), "rebase-merge/orig-head"));
  }

  /**
   * Reads no state; the fields stay unset until doRebase fills them or loadState reads them,
   * either directly or through isAutomatic.
   */
  public Rebaser(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  public boolean isInProgress() throws ProcessException {
    File adminDir = this.repository.getValidRepository().getAdminDir();
    // A rebase-apply directory counts too, although this class never writes one.
    return getStateDir(this.repository.getValidRepository()).isDirectory() || (new File(adminDir, "rebase-apply")).isDirectory();
  }

  /**
   * True only for state this class can drive: no executable pre-rebase or post-rewrite hook, a
   * current file, no interactive marker, and a successful loadState. Any ProcessException or
   * IOException, including loadState refusing advanced options, gives false.
   */
  public boolean isAutomatic() {
    try {
      if (!hookExists("pre-rebase", this.repository) && !hookExists("post-rewrite", this.repository)) {
        File dir = getStateDir(this.repository.getValidRepository());
        // replayCommit writes current before each merge; without it no patch was ever started, so
        // there is nothing to continue or skip.
        if (!getCurrentFile(dir).isFile()) {
          return false;
        } else if ((new File(dir, "interactive")).isFile()) {
          return false;
        } else {
          this.loadState();
          return true;
        }
      } else {
        return false;
      }
    } catch (ProcessException e) {
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Requires a clean work tree and index, then resolves origHead, headName and onto, and returns
   * UP_TO_DATE, FAST_FORWARD or REBASE. A failing replay throws ProcessException after the state
   * has been saved, leaving it for continue, skip or abort.
   */
  public RebaseResult doRebase(@Nullable TextPair upstream, @Nullable RevisionId stopCommit, @NotNull TextPair ontoRef, @NotNull OutputListener output, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    try {
      // Both checks run before anything is written, so a refused rebase leaves refs, work tree and
      // state untouched.
      checkClean(this.repository, "Cannot rebase: You have unstaged changes.\nPlease commit or stash them.");
      checkIndexClean(this.repository, "Cannot rebase: Your index contains uncommitted changes.\nPlease commit or stash them.");
      LocalRepository2 git = this.repository.getValidRepository();
      // With no upstream, or upstream HEAD, the current HEAD is rebased and the current branch's
      // full name ("HEAD" when detached) becomes the head name.
      if (upstream != null && !RefName.head.equals(upstream)) {
        // A branch keeps its full name so that finish can move it; any other ref is rebased as
        // "detached HEAD".
        if (upstream instanceof RefName) {
          RefName rebaseUpstream = (RefName)upstream;
          this.headName = ((RefName)upstream).isBranch() ? rebaseUpstream.getFullName() : "detached HEAD";
          this.origHead = git.requireCommit(rebaseUpstream);
        } else {
          // Only refs and raw commit ids are accepted as upstream; any other TextPair raises
          // UnexpectedCaseException.
          if (!(upstream instanceof ObjectIdAdapter)) {
            throw new UnexpectedCaseException();
          }

          // A commit rebased to HEAD (the log's Rebase to HEAD) moves the current branch, as
          // cherry-picking onto it would.
          RefName current = RefName.head.equals(ontoRef) ? git.getCurrentBranch() : null;
          this.headName = current != null ? current.getFullName() : "detached HEAD";
          this.origHead = ((ObjectIdAdapter)upstream).getObjectId();
        }
      } else {
        RefName current = git.getCurrentBranch();
        this.headName = current != null ? current.getFullName() : "HEAD";
        this.origHead = git.getHead();
      }

      // onto is resolved the same way, but with no type check: a TextPair that is neither kind
      // fails the cast with ClassCastException.
      if (ontoRef instanceof RefName) {
        this.onto = git.requireCommit(ontoRef);
      } else {
        this.onto = ((ObjectIdAdapter)ontoRef).getObjectId();
      }

      RefName currentBranch = git.getCurrentBranch();
      // Used only in messages: the short branch name, or "HEAD" when detached.
      String branchName = currentBranch != null ? currentBranch.getShortName() : "HEAD";
      // Up to date when no stop commit limits the range (or the stop commit is onto itself) and
      // hasMergeBase(origHead, onto) holds; HEAD is then moved to origHead if it is elsewhere.
      if ((stopCommit == null || ObjectUtil.equal(stopCommit, this.onto)) && MergeBaseWalker.hasMergeBase(this.origHead, this.onto, git, cancelToken)) {
        output.onStdout("Current branch " + branchName + " is up to date.");
        if (!ObjectUtil.equal(this.origHead, git.requireHead())) {
          this.repository.createCheckoutCommand().checkout(new ObjectIdAdapter(this.origHead), null, false, true, output, Flags.NONE);
        }

        this.updateBranchRefs(output);
        return RebaseResult.UP_TO_DATE;
      } else {
        // Collected before the checkout below moves HEAD, because collectCommits starts from HEAD
        // when upstream is null.
        List<CommitSummary> commits = collectCommits(upstream, stopCommit, ontoRef, this.repository, cancelToken);
        output.onStdout("First, rewinding head to replay your work on top of it...");
        if (!this.onto.equals(this.origHead)) {
          this.repository.createCheckoutCommand().checkout(new ObjectIdAdapter(this.onto), null, false, true, output, Flags.NONE);
        }

        // ORIG_HEAD records the pre-rebase commit before any replay.
        this.repository.createRefUpdateCommand().updateRef(RefName.origHead, this.origHead, null, output);
        // The same test with its arguments swapped; when it holds, the checkout to onto is already
        // the result and no commit is replayed.
        if (MergeBaseWalker.hasMergeBase(this.onto, this.origHead, git, cancelToken)) {
          output.onStdout("Fast-forwarded " + branchName + " to " + ontoRef.getFirst() + ".");
          this.updateBranchRefs(output);
          return RebaseResult.FAST_FORWARD;
        } else {
          // State is saved before the first replay so a conflict exception leaves enough on disk
          // for continue, skip or abort; an abort of a commit rebased to HEAD puts its branch back at onto.
          if (upstream instanceof ObjectIdAdapter && !"detached HEAD".equals(this.headName)) {
            this.origHead = this.onto;
          }
          // saveState resets msgNum to 1 and end to commits.size().
          this.saveState(ontoRef, commits);

          // commitCurrentPatch increments msgNum and saves it, which moves the loop forward. With
          // three commits it replays msgNum 1, 2 and 3 and stops at 4.
          while(this.msgNum <= this.end) {
            this.replayCommit(this.msgNum, output, flags);
            this.commitCurrentPatch(true, output);
          }

          this.finish(output);
          return RebaseResult.REBASE;
        }
      }
    } catch (IOException e) {
      // I/O failures on the state files surface as ProcessException, like every other failure
      // here.
      throw new ProcessException(e);
    }
  }

  /**
   * Continues after a stopped replay: HEAD must exist, the index is refreshed, and the work tree
   * must have no unstaged changes. The stopped patch is then committed and the remaining patches
   * are replayed.
   */
  public void resume(@NotNull OutputListener output, @NotNull Flags flags) throws ProcessException {
    try {
      this.repository.getValidRepository().requireHead();
      this.repository.createIndexUpdateCommand().refresh(true);
      checkClean(this.repository, "You must edit all merge conflicts and then mark them as resolved using git add.");
      this.loadState();
      // With check false the patch is committed only if the work tree differs and nothing is
      // listed as unmerged; a clean tree just advances msgnum.
      this.commitCurrentPatch(false, output);

      while(this.msgNum <= this.end) {
        this.replayCommit(this.msgNum, output, flags);
        this.commitCurrentPatch(true, output);
      }

      this.finish(output);
    } catch (IOException e) {
      throw new ProcessException(e);
    }
  }

  public void skip(@NotNull OutputListener output, @NotNull Flags flags) throws ProcessException {
    try {
      this.repository.createResetCommand().resetPaths(false, output, RefName.head, ResetMode.HARD, ProgressRange.of(flags, 0L, 10L));
      this.loadState();
      this.repository.createRerereCommand().clearRerere(output);
      // The skipped patch gets no rewritten line; msgnum is saved now so that a failure in the
      // next replay resumes after it.
      ++this.msgNum;
      writeFile(getMsgNumFile(getStateDir(this.repository.getValidRepository())), String.valueOf(this.msgNum));

      while(this.msgNum <= this.end) {
        this.replayCommit(this.msgNum, output, ProgressRange.of(flags, 1L, 10L));
        this.commitCurrentPatch(true, output);
      }

      this.finish(output);
    } catch (IOException e) {
      throw new ProcessException(e);
    }
  }

  /**
   * Points HEAD back at the saved head name, hard-resets to origHead and removes the state
   * directory.
   */
  public void abort(@NotNull OutputListener output) throws ProcessException {
    try {
      this.repository.createRerereCommand().clearRerere(output);
      this.loadState();
      // HEAD is re-pointed only when head-name is a valid ref name; otherwise only the reset below
      // moves it.
      if (RefName.isValidName(this.headName)) {
        this.repository.createRefUpdateCommand().symbolicRef(RefName.head, RefName.of(this.headName), "rebase: aborting", output);
      }

      this.repository.createResetCommand().resetPaths(false, output, new ObjectIdAdapter(this.origHead), ResetMode.HARD, Flags.NONE);
      // Deleted only after the reset succeeds; a failed reset throws first and leaves the state
      // for another attempt.
      this.deleteState();
    } catch (IOException e) {
      throw new ProcessException(e);
    }
  }

  /**
   * Commits the patch named in current, reusing its original message, appends "originalSha
   * newHeadSha" to rewritten, prints it and saves the incremented msgnum. With check true, a
   * failed commit on a clean work tree is passed over but still recorded against the current HEAD.
   * A failed commit on a dirty tree throws with the continue/skip/abort instructions.
   */
  private void commitCurrentPatch(boolean check, @NotNull OutputListener output) throws IOException, ProcessException {
    LocalRepository2 git = this.repository.getValidRepository();
    File dir = getStateDir(git);
    File rewritten = getRewrittenFile(dir);
    // current holds the original commit id that replayCommit wrote before merging.
    RevisionId commitId = Shas.parse(this.readFirstLine(getCurrentFile(dir)));
    FileWriter writer;
    if (check) {
      // Output is buffered so that a failure passed over prints nothing; it is replayed on success
      // or when the failure is reported.
      MessageBuffer buffer = new MessageBuffer();

      try {
        this.repository.createCommitCommand().commitReuseMessage(commitId, true, buffer);
        buffer.replayTo(output);
      } catch (ProcessException e) {
        if (!this.repository.createDiffCommand().isWorkTreeClean(ChangeScope.DIRTY)) {
          buffer.replayTo(output);
          output.onStdout("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
          throw new ProcessException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
        }
      }

      // Opened in append mode, so each committed patch adds one line; finish hands this file to
      // the hook.
      writer = new FileWriter(rewritten, true);
      Throwable primaryError = null;

      try {
        writer.write(commitId.getSha() + " " + git.requireHead().getSha() + "\n");
      } catch (Throwable t) {
        primaryError = t;
        throw t;
      } finally {
        if (writer != null) {
          if (primaryError != null) {
            try {
              writer.close();
            } catch (Throwable closeError) {
              primaryError.addSuppressed(closeError);
            }
          } else {
            writer.close();
          }
        }

      }
    } else if (!this.repository.createDiffCommand().isWorkTreeClean(ChangeScope.DIRTY)) {
      // Any file returned by listFiles(true) stops the commit with the "unmerged paths" message.
      if (this.repository.createLsFilesCommand().listFiles(true).size() > 0) {
        output.onStdout("You still have unmerged paths in your index. Did you forget to use git add?");
        throw new ProcessException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      }

      try {
        this.repository.createCommitCommand().commitReuseMessage(commitId, true, output);
      } catch (ProcessException e) {
        output.onStdout("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
        throw new ProcessException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      }

      writer = new FileWriter(rewritten, true);
      Throwable primaryError = null;

      try {
        writer.write(commitId.getSha() + " " + git.requireHead().getSha() + "\n");
      } catch (Throwable t) {
        primaryError = t;
        throw t;
      } finally {
        if (writer != null) {
          if (primaryError != null) {
            try {
              writer.close();
            } catch (Throwable closeError) {
              primaryError.addSuppressed(closeError);
            }
          } else {
            writer.close();
          }
        }

      }
    }

    // Reached by every path that does not throw, including a clean tree with check false, so each
    // successful call advances msgnum by exactly one.
    output.onStdout("Committed: " + this.msgNum + " " + git.getCommit(git.requireHead()).getCommitMessage());
    ++this.msgNum;
    // Saved at once so that a later failure resumes at the next patch.
    writeFile(getMsgNumFile(dir), String.valueOf(this.msgNum));
  }

  /**
   * Merges cmt.n onto HEAD with the recursive merge command. Exit code 0 returns, 1 throws with
   * the continue/skip/abort instructions, 2 reports that the strategy failed, and any other code
   * throws as unknown.
   */
  private void replayCommit(int n, OutputListener output, Flags flags) throws IOException, ProcessException {
    flags.setMessage("Rebasing commit " + n + " of " + this.end);
    // Reports progress as n of end, for example 2 of 5 while replaying cmt.2.
    flags.setProgress(n, this.end);
    LocalRepository2 git = this.repository.getValidRepository();
    File dir = getStateDir(git);
    File cmtFile = new File(dir, "cmt." + n);
    RevisionId commitId = Shas.parse(this.readFirstLine(cmtFile));
    File currentFile = getCurrentFile(dir);
    // Written before the merge, so that if it throws, current still names this patch for resume
    // and skip.
    writeFile(currentFile, commitId.getSha());
    int code = this.repository.createMergeRecursiveCommand().mergeRecursive(commitId, git.requireHead(), output);
    if (code == 0) {
      return;
    }

    if (code == 1) {
      output.onStdout("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      throw new ProcessException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
    }

    if (code == 2) {
      output.onStdout("Strategy: recursive failed, try another.");
      throw new ProcessException("Strategy: recursive failed, try another.");
    }

    throw new ProcessException("Unknown exit code " + code + " from merge command.");
  }

  /**
   * Moves the branch to the final HEAD, runs the "rebase" hook with a stream of the rewritten file
   * when that file exists, then deletes the state.
   */
  private void finish(@NotNull OutputListener output) throws IOException, ProcessException {
    this.updateBranchRefs(output);
    File rewritten = getRewrittenFile(getStateDir(this.repository.getValidRepository()));
    // saveState recreates the directory, so this file holds only this rebase's pairs; it is absent
    // when no patch reached the rewritten write, for example when every patch was skipped.
    if (rewritten.isFile()) {
      FileInputStream stream = new FileInputStream(rewritten);
      Throwable primaryError = null;

      try {
        this.repository.getHookRunner().runHook("rebase", stream, output);
      } catch (Throwable t) {
        primaryError = t;
        throw t;
      } finally {
        if (stream != null) {
          if (primaryError != null) {
            try {
              stream.close();
            } catch (Throwable closeError) {
              primaryError.addSuppressed(closeError);
            }
          } else {
            stream.close();
          }
        }

      }
    }

    this.deleteState();
    output.onStdout("All done.");
  }

  /**
   * Deletes each entry, then the directory; listFiles returns null for a missing or unreadable
   * directory, which checkNotNull turns into a failure.
   */
  private void deleteState() throws IOException, ProcessException {
    File dir = getStateDir(this.repository.getValidRepository());
    File[] files = (File[])Preconditions.checkNotNull(dir.listFiles());

    for(int i = 0; i < files.length; ++i) {
      File file = files[i];
      FileUtil.delete(file);
    }

    FileUtil.delete(dir);
  }

  /**
   * Rebuilds rebase-merge from scratch with head-name, onto, onto_name, orig-head, one cmt.i per
   * commit, end, msgnum and a quiet file holding only a newline. For commits [A, B] it writes
   * cmt.1 = A, cmt.2 = B, end = 2 and msgnum = 1.
   */
  private void saveState(@NotNull TextPair ontoRef, @NotNull List<CommitSummary> toBeRebased) throws IOException, ProcessException {
    File dir = getStateDir(this.repository.getValidRepository());
    FileUtil.recreateDirectory(dir);
    writeFile(getHeadNameFile(dir), this.headName);
    writeFile(getOntoFile(dir), this.onto.getSha());
    writeFile(getOntoNameFile(dir), ontoRef.getFirst());
    writeFile(getOrigHeadFile(dir), this.origHead.getSha());
    this.msgNum = 1;
    this.end = toBeRebased.size();

    int i;
    for(i = 1; i <= this.end; ++i) {
      // The list index is i - 1 because the files are numbered from 1.
      CommitSummary commit = (CommitSummary)toBeRebased.get(i - 1);
      writeFile(new File(dir, "cmt." + i), commit.getId().getSha());
    }

    writeFile(getEndFile(dir), String.valueOf(this.end));
    writeFile(getMsgNumFile(dir), String.valueOf(this.msgNum));
    writeFile(getQuietFile(dir), "");
  }

  /**
   * Sets the branch named by headName to the current HEAD and makes HEAD a symbolic ref to it.
   * This happens only for a valid local or remote branch name containing "refs", so "HEAD" and
   * "detached HEAD" change nothing.
   */
  private void updateBranchRefs(@NotNull OutputListener output) throws ProcessException {
    if (RefName.isValidName(this.headName)) {
      RefName rebaseHead = RefName.of(this.headName);
      if (rebaseHead.isLocalOrRemoteBranch()) {
        if (this.headName.contains("refs")) {
          String headMessage = "rebase finished: " + this.headName + " onto " + this.onto;
          this.repository.createRefUpdateCommand().updateRef(rebaseHead, this.repository.getValidRepository().requireHead(), headMessage, output);
          this.repository.createRefUpdateCommand().symbolicRef(RefName.head, rebaseHead, headMessage, output);
        }

      }
    }
  }

  /**
   * Reads head-name, onto, msgnum, end and the original head, falling back to a "head" file when
   * orig-head is absent. A number that does not parse becomes IOException. State with verbose,
   * strategy, strategy_opts or allow_rerere_autoupdate, or any subdirectory, is refused with
   * ProcessException as an advanced rebase.
   */
  private void loadState() throws IOException, ProcessException {
    File dir = getStateDir(this.repository.getValidRepository());
    this.headName = this.readFirstLine(getHeadNameFile(dir));
    this.onto = Shas.parse(this.readFirstLine(getOntoFile(dir)));
    String msgNumText = this.readFirstLine(getMsgNumFile(dir));

    try {
      this.msgNum = Integer.parseInt(msgNumText);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }

    String endText = this.readFirstLine(getEndFile(dir));

    try {
      this.end = Integer.parseInt(endText);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }

    File origHeadFile = getOrigHeadFile(dir);
    if (origHeadFile.isFile()) {
      this.origHead = Shas.parse(this.readFirstLine(origHeadFile));
    } else {
      this.origHead = Shas.parse(this.readFirstLine(new File(dir, "head")));
    }

    checkNoAdvanced(new File(dir, "verbose"));
    checkNoAdvanced(new File(dir, "strategy"));
    checkNoAdvanced(new File(dir, "strategy_opts"));
    checkNoAdvanced(new File(dir, "allow_rerere_autoupdate"));
    File[] files = (File[])Preconditions.checkNotNull(dir.listFiles());

    for(int i = 0; i < files.length; ++i) {
      File file = files[i];
      // Every subdirectory is refused, because checkNoAdvanced throws for anything that exists.
      if (file.isDirectory()) {
        checkNoAdvanced(file);
      }
    }

  }

  /**
   * Returns the first line without its terminator, so values from writeFile come back without the
   * appended newline; an empty file throws IOException naming its path.
   */
  private String readFirstLine(File file) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(file));
    Throwable primaryError = null;

    String result;
    try {
      String line = reader.readLine();
      if (line == null) {
        throw new IOException("Could not read '" + file.getAbsolutePath() + "'.");
      }

      result = line;
    } catch (Throwable t) {
      primaryError = t;
      throw t;
    } finally {
      if (reader != null) {
        if (primaryError != null) {
          try {
            reader.close();
          } catch (Throwable closeError) {
            primaryError.addSuppressed(closeError);
          }
        } else {
          reader.close();
        }
      }

    }

    return result;
  }

  private static boolean hookExists(String name, LocalRepository repository) throws ProcessException {
    File dir = repository.getValidRepository().getAdminDir();
    File hook = new File(dir, "hooks/" + name);
    // A hook counts only as a regular file the process may execute; a non-executable file is
    // ignored.
    return hook.isFile() && hook.canExecute();
  }

  private static void checkClean(LocalRepository repository, String message) throws ProcessException {
    // Throws with the caller's message when the diff command reports changes.
    if (repository.createDiffCommand().hasChanges(true, true)) {
      throw new ProcessException(message);
    }

  }

  private static void checkIndexClean(LocalRepository repository, String message) throws ProcessException {
    if (!repository.createDiffCommand().isIndexClean(ChangeScope.DIRTY)) {
      throw new ProcessException(message);
    }
  }

  @Nullable
  private static List<CommitSummary> collectCommits(@Nullable TextPair upstream, @Nullable RevisionId stopCommit, @NotNull TextPair ontoRef, @NotNull LocalRepository repository, CancelToken cancelToken) throws ProcessException {
    LocalRepository2 git = repository.getValidRepository();
    MergeBaseWalker walker = new MergeBaseWalker(git);
    if (upstream != null) {
      walker.addRed(git.requireCommit(upstream));
    } else {
      walker.addRed(git.requireHead());
    }

    walker.addGreen(git.requireCommit(ontoRef));
    List<RevisionId> upstreamCommits = new ArrayList<>();
    walker.walk(null, upstreamCommits, null, cancelToken);
    List<CommitSummary> commits = new ArrayList<>();
    Iterator<RevisionId> iterator = upstreamCommits.iterator();

    while(iterator.hasNext()) {
      RevisionId commitId = iterator.next();
      // The stop commit and everything after it in walk order are left out.
      if (ObjectUtil.equal(stopCommit, commitId)) {
        break;
      }

      CommitSummary commit = git.getCommit(commitId);
      commits.add(commit);
    }

    Collections.reverse(commits);
    return commits;
  }

  private static File getStateDir(LocalRepository2 git) {
    // Every state file lives in this directory; the helpers below only name entries inside it.
    return new File(git.getAdminDir(), "rebase-merge");
  }

  private static File getOrigHeadFile(File state) {
    return new File(state, "orig-head");
  }

  private static File getOntoNameFile(File state) {
    return new File(state, "onto_name");
  }

  private static File getOntoFile(File state) {
    return new File(state, "onto");
  }

  private static File getHeadNameFile(File state) {
    return new File(state, "head-name");
  }

  private static File getCurrentFile(File state) {
    return new File(state, "current");
  }

  private static File getMsgNumFile(File state) {
    return new File(state, "msgnum");
  }

  private static File getEndFile(File state) {
    return new File(state, "end");
  }

  private static File getQuietFile(File state) {
    return new File(state, "quiet");
  }

  private static File getRewrittenFile(File state) {
    return new File(state, "rewritten");
  }

  /**
   * Overwrites the file with the content plus a newline, in FileWriter's default charset.
   */
  private static void writeFile(File file, String content) throws IOException {
    FileWriter writer = new FileWriter(file);
    Throwable primaryError = null;

    try {
      writer.write(content + "\n");
    } catch (Throwable t) {
      primaryError = t;
      throw t;
    } finally {
      if (writer != null) {
        if (primaryError != null) {
          try {
            writer.close();
          } catch (Throwable closeError) {
            primaryError.addSuppressed(closeError);
          }
        } else {
          writer.close();
        }
      }

    }

  }

  /**
   * Throws for any existing entry, file or directory, and names its path.
   */
  private static void checkNoAdvanced(File file) throws ProcessException {
    if (file.exists()) {
      throw new ProcessException("Can't process advanced rebase, specified by " + file.getAbsolutePath());
    }
  }
}
