/*
 * Decides whether the changed content of one regular file matches the matcher, and ORs the result
 * into changed[0], so a flag shared across entries stays true once set. Trees for both revisions
 * are resolved through source and blobs are opened from repo. The old side is read at the rename's
 * old path when there is one. An added or deleted file is matched as a whole, a text pair is
 * matched as a diff, a pair with one binary side is matched on its text side only, and two binary
 * sides add nothing.
 */
package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;

final class BinaryDiffChecker implements DiffConsumer {

   final LocalRepository2 source;
   final Repository repo;
   final boolean[] changed;
   final StringMatcher comparator;

   BinaryDiffChecker(LocalRepository2 source, Repository repo, boolean[] changed, StringMatcher comparator) {
      this.source = source;
      this.repo = repo;
      this.changed = changed;
      this.comparator = comparator;
   }

   @Override
   @SneakyThrows
   public void accept(DiffEntry2 entry) {
      // Directories, links and other non-file entries are skipped.
      if (entry.getFileMode() != EntryType.FILE) {
         return;
      }

      FilePath file = entry.getPath();
      RevisionId fromId = entry.getFrom();
      RevisionId toId = entry.getTo();
      RenameInfo rename = entry.getRenameInfo();
      // Without rename info the old side is read at the same path as the new one.
      FilePath oldpath = rename != null ? rename.getOldPath() : file;
      // Each side is opened twice, since the binary check consumes the stream it reads.
      InputStream from = fromId != null ? LocalRepository2.openBlob(oldpath, source.resolveTree(IndexOrRevision.ofCommit(fromId)), repo) : null;
      InputStream toCopy = fromId != null ? LocalRepository2.openBlob(oldpath, source.resolveTree(IndexOrRevision.ofCommit(fromId)), repo) : null;
      InputStream to = LocalRepository2.openBlob(file, source.resolveTree(IndexOrRevision.ofCommit(toId)), repo);
      InputStream toCopy2 = LocalRepository2.openBlob(file, source.resolveTree(IndexOrRevision.ofCommit(toId)), repo);

      try {
         // from is null only when the entry has no old revision, so the new side is matched as a
         // whole.
         if (from == null) {
            Preconditions.checkState(to != null);
            changed[0] |= RefFilterState.matchesStream(to, Preconditions.checkNotNull(toCopy2), comparator);
         } else if (to == null) {
            changed[0] |= RefFilterState.matchesStream(from, Preconditions.checkNotNull(toCopy), comparator);
         } else {
            // RawText.isBinary consumes from and to, so the matching reads the second streams:
            // toCopy for the old side and toCopy2 for the new one.
            boolean fromBinary = RawText.isBinary(from);
            boolean toBinary = RawText.isBinary(to);
            if (!fromBinary || !toBinary) {
               if (fromBinary) {
                  // Old side is binary, so only the new text is matched, with null passed for the
                  // other side.
                  changed[0] |= RefFilterState.matchesStream(null, Preconditions.checkNotNull(toCopy2), comparator);
               } else if (toBinary) {
                  changed[0] |= RefFilterState.matchesStream(null, Preconditions.checkNotNull(toCopy), comparator);
               } else {
                  changed[0] |= RefFilterState.matchesStreamDiff(Preconditions.checkNotNull(toCopy), Preconditions.checkNotNull(toCopy2), comparator);
               }
            }
         }
      } catch (IOException e) {
         throw new ProcessException(e);
      } finally {
         FileUtil.closeQuietly((Closeable) from);
         FileUtil.closeQuietly((Closeable) toCopy);
         FileUtil.closeQuietly((Closeable) to);
         FileUtil.closeQuietly((Closeable) toCopy2);
      }


   }
}
