/*
 * Adapts the project's DeltaEditor calls onto a plain ISVNEditor. Most editor calls pass straight
 * to the delegate, and checked exceptions are rethrown unchecked through @SneakyThrows.
 * enterDirectory is the one entry notification that does work: it opens every ancestor of the
 * entry's SVN path and then the path itself, all at the given revision. Each level it opens stays
 * open on the delegate until a matching closeDir is forwarded.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;
import lombok.SneakyThrows;

/**
 * @noinspection ALL
 *   Forwards to a plain ISVNEditor; an entry's ancestors are opened dir by dir,
 *   other entry notifications are ignored.
 */
public class ParentOpeningEditor implements ISVNEditor, DeltaEditor {

   /**
    * Plain editor that receives every forwarded call; entry notifications other than enterDirectory
    * never reach it.
    */
   private final ISVNEditor delegate;

   /**
    * Stores the delegate without checking it, so a null delegate only fails on the first call that
    * forwards to it.
    */
   public ParentOpeningEditor(ISVNEditor delegate) {
      this.delegate = delegate;
   }

   /**
    * The copy-from path and revision are dropped here, and the delegate first sees this directory
    * when enterDirectory opens it.
    */
   @Override
   public void startDirectory(@NotNull BranchBinding entry, String path, long copyRevision) {
   }

   @Override
   public void enterDirectory(@NotNull BranchBinding entry, long revision) {
      // Each prefix ending just before a '/' is opened in turn, shortest first, so parents are
      // open before their children.
      final String path = entry.getSvnPath();
      // Starting at 1 skips a leading '/', which would otherwise open an empty prefix; for "a/b/c"
      // this opens "a" and "a/b", and the call below opens "a/b/c".
      for (int i = 1; i < path.length(); i++) {
         if (path.charAt(i) == '/') {
            final String dir = path.substring(0, i);
            openDir(dir, revision);
         }
      }
      // The entry's own directory is opened last; for an empty path the loop does nothing, and
      // this opens "" alone.
      openDir(path, revision);
   }

   /**
    * resetState and release have no plain-editor counterpart; the edit starts with openRoot and
    * ends with closeEdit or abortEdit.
    */
   @Override
   public void resetState() {
   }

   /**
    * Removals are not forwarded from here; the delegate only learns of deletions through
    * deleteEntry.
    */
   @Override
   public void removeEntry(@NotNull BranchBinding entry) {
   }

   /**
    * The delegate's checked exceptions are rethrown as they are, without being declared, here and
    * in every forwarding method below.
    */
   @SneakyThrows
   @Override
   public void targetRevision(long revision) {
      delegate.targetRevision(revision);
   }

   @SneakyThrows
   @Override
   public void openRoot(long revision) {
      delegate.openRoot(revision);
   }

   @SneakyThrows
   @Override
   public void deleteEntry(@NotNull String path, long revision) {
      delegate.deleteEntry(path, revision);
   }

   @SneakyThrows
   @Override
   public void absentDir(@NotNull String path) {
      delegate.absentDir(path);
   }

   @SneakyThrows
   @Override
   public void absentFile(@NotNull String path) {
      delegate.absentFile(path);
   }

   @SneakyThrows
   @Override
   public void addDir(@NotNull String path, String copyFromPath, long copyFromRevision) {
      delegate.addDir(path, copyFromPath, copyFromRevision);
   }

   @SneakyThrows
   @Override
   public void openDir(@NotNull String path, long baseRevision) {
      delegate.openDir(path, baseRevision);
   }

   @SneakyThrows
   @Override
   public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
      delegate.changeDirProperty(name, value);
   }

   @SneakyThrows
   @Override
   public void closeDir() {
      delegate.closeDir();
   }

   @SneakyThrows
   @Override
   public void addFile(@NotNull String path, String copyFromPath, long copyFromRevision) {
      delegate.addFile(path, copyFromPath, copyFromRevision);
   }

   @SneakyThrows
   @Override
   public void openFile(@NotNull String path, long baseRevision) {
      delegate.openFile(path, baseRevision);
   }

   @SneakyThrows
   @Override
   public void changeFileProperty(@NotNull String path, @NotNull String name, SVNPropertyValue value) {
      delegate.changeFileProperty(path, name, value);
   }

   @SneakyThrows
   @Override
   public void closeFile(@NotNull String path, String textChecksum) {
      delegate.closeFile(path, textChecksum);
   }

   /**
    * Returns the delegate's commit info unchanged.
    */
   @SneakyThrows
   @Override
   public SVNCommitInfo closeEdit() {
      return delegate.closeEdit();
   }

   @SneakyThrows
   @Override
   public void abortEdit() {
      delegate.abortEdit();
   }

   @SneakyThrows
   @Override
   public void applyTextDelta(@NotNull String path, String baseChecksum) {
      delegate.applyTextDelta(path, baseChecksum);
   }

   /**
    * The stream comes from the delegate, so window data written to it goes straight to the plain
    * editor.
    */
   @SneakyThrows
   @Override
   public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
      return delegate.textDeltaChunk(path, diffWindow);
   }

   @SneakyThrows
   @Override
   public void textDeltaEnd(@NotNull String path) {
      delegate.textDeltaEnd(path);
   }

   /**
    * Nothing is released on the delegate; its lifetime is left to whoever created it.
    */
   @Override
   public void release() {
   }

}
