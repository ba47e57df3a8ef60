/*
 * Passes every call to another DeltaEditor unchanged, except the copy-from paths given to
 * startDirectory, addDir and addFile. Each non-null copy-from path is first checked against
 * urlPrefix through SvnLog.assertTrue and then rewritten relative to that prefix. Target paths,
 * revisions and all other arguments are forwarded as given.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * @noinspection ALL
 */
public class UrlPrefixEditor implements DeltaEditor {

   /**
    * Prefix that every non-null copy-from path is checked against and stripped of; it is never
    * checked itself.
    */
   private final String urlPrefix;
   private final DeltaEditor delegate;

   /**
    * Arguments come in the order delegate then prefix, and neither is checked for null.
    */
   public UrlPrefixEditor(DeltaEditor delegate, String urlPrefix) {
      this.urlPrefix = urlPrefix;
      this.delegate = delegate;
   }

   @Override
   public void startDirectory(@NotNull final BranchBinding entry, final String path, final long revision) {
      // The copy-from path must lie below the url prefix and is passed on relative to it.
      String prePath = path;
      // A null copy-from path means there is no copy source, and it is passed on as null.
      if (path != null) {
         // The check runs before the rewrite, and its message names both the path and the prefix.
         SvnLog.assertTrue(SvnPathUtils.isChildOf(path, urlPrefix, false), "Copy-from path " + path + " is not a child of an url prefix " + urlPrefix);
         prePath = SvnPathUtils.getRelativePath(urlPrefix, path);
      }
      // The revision is forwarded unchanged, even when the copy-from path was rewritten.
      delegate.startDirectory(entry, prePath, revision);
   }

   @Override
   public void enterDirectory(@NotNull BranchBinding entry, long revision) {
      delegate.enterDirectory(entry, revision);
   }

   @Override
   public void resetState() {
      delegate.resetState();
   }

   @Override
   public void removeEntry(@NotNull BranchBinding entry) {
      delegate.removeEntry(entry);
   }

   @Override
   public void targetRevision(long revision) {
      delegate.targetRevision(revision);
   }

   @Override
   public void openRoot(long revision) {
      delegate.openRoot(revision);
   }

   @Override
   public void deleteEntry(@NotNull String path, long revision) {
      delegate.deleteEntry(path, revision);
   }

   @Override
   public void absentDir(@NotNull String path) {
      delegate.absentDir(path);
   }

   @Override
   public void absentFile(@NotNull String path) {
      delegate.absentFile(path);
   }

   /**
    * The parameter is reassigned, so after the rewrite the absolute copy-from path is no longer
    * available in this method.
    */
   @Override
   public void addDir(@NotNull String path, String prePath, long revision) {
      // The copy-from path must lie below the url prefix and is passed on relative to it.
      if (prePath != null) {
         SvnLog.assertTrue(SvnPathUtils.isChildOf(prePath, urlPrefix, false), "Copy-from path " + prePath + " is not a child of an url prefix " + urlPrefix);
         prePath = SvnPathUtils.getRelativePath(urlPrefix, prePath);
      }
      // Only the copy-from path changes; the new directory's own path goes through as given.
      delegate.addDir(path, prePath, revision);
   }

   @Override
   public void openDir(@NotNull String path, long revision) {
      // Opened paths are not rewritten; only copy sources are made relative to urlPrefix.
      delegate.openDir(path, revision);
   }

   @Override
   public void changeDirProperty(@NotNull String path, SVNPropertyValue propertyValue) {
      delegate.changeDirProperty(path, propertyValue);
   }

   @Override
   public void closeDir() throws DcommitFailureException {
      delegate.closeDir();
   }

   @Override
   public void addFile(@NotNull String path, String prePath, long revision) {
      // The copy-from path must lie below the url prefix and is passed on relative to it.
      if (prePath != null) {
         SvnLog.assertTrue(SvnPathUtils.isChildOf(prePath, urlPrefix, false), "Copy-from path " + prePath + " is not a child of an url prefix " + urlPrefix);
         prePath = SvnPathUtils.getRelativePath(urlPrefix, prePath);
      }
      // The same rewrite as addDir, applied to a file's copy source.
      delegate.addFile(path, prePath, revision);
   }

   @Override
   public void openFile(@NotNull String path, long revision) {
      delegate.openFile(path, revision);
   }

   @Override
   public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue propertyValue) {
      delegate.changeFileProperty(path, propertyName, propertyValue);
   }

   @Override
   public void closeFile(@NotNull String path, String checksum) throws DcommitFailureException {
      delegate.closeFile(path, checksum);
   }

   @Override
   public SVNCommitInfo closeEdit() throws DcommitFailureException {
      // Returns the delegate's commit info unchanged.
      return delegate.closeEdit();
   }

   @Override
   public void abortEdit() {
      delegate.abortEdit();
   }

   @Override
   public void applyTextDelta(@NotNull String path, String baseChecksum) {
      delegate.applyTextDelta(path, baseChecksum);
   }

   @Override
   public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
      return delegate.textDeltaChunk(path, diffWindow);
   }

   @Override
   public void textDeltaEnd(@NotNull String path) {
      delegate.textDeltaEnd(path);
   }

   @Override
   public void release() {
      // Release is forwarded, so the delegate is released together with this wrapper.
      delegate.release();
   }

}
