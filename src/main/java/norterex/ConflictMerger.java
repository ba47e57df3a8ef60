/*
 * Reads the base, left and right files of a conflict, rejects binary content, and decodes each
 * side with its own format into UTF-8 RawText. JGit's MergeAlgorithm then merges the three texts
 * line by line. When a base exists, the result is formatted with conflict markers and re-encoded
 * into the merged file's encoding. It is returned as a MergedRevision whose source can be opened
 * any number of times. Without a base, the revision has no source, and the caller keeps the merged
 * file's own content.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.merge.MergeAlgorithm;
import org.eclipse.jgit.merge.MergeFormatter;
import org.eclipse.jgit.merge.MergeResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges the two sides of a conflicted file line by line for the built-in conflict solver. The
 * sides are read in their own encodings and merged as UTF-8 text, so the result's sequences
 * decode as such.
 */
final class ConflictMerger {

  private ConflictMerger() {
  }

  /**
   * Merges left (ours) and right (theirs) against the base, giving the merge and the revision of
   * its merged text. That text, with the usual conflict markers, is the revision's source, in the
   * merged file's encoding. Without a base, or where useBase is false, the sides are merged against
   * an empty base and the revision carries no source, so the merged file's own content stands.
   *
   * @throws NotTextFileException if a side holds binary content
   */
  @NotNull
  public static Pair<MergeResult, ContentRevision> merge(@NotNull ConflictFiles files, boolean useBase) throws IOException {
    // useBase false forces the no-base path below even when the files have a base.
    final File baseFile = useBase ? files.getBaseFile() : null;
    // The base has no format of its own here; it is read like the merged file.
    final RawText base = baseFile != null ? read(baseFile, files.getMergedFormat()) : RawText.EMPTY_TEXT;
    final RawText left = read(files.getLeftFile(), files.getLeftFormat());
    final RawText right = read(files.getRightFile(), files.getRightFormat());

    // RawTextComparator.DEFAULT compares lines exactly, whitespace included, so a line that
    // differs only in indentation counts as changed.
    final MergeResult<RawText> result = new MergeAlgorithm().merge(RawTextComparator.DEFAULT, base, left, right);
    if (baseFile == null) {
      return new Pair<MergeResult, ContentRevision>(result, new MergedRevision(files.getMergedFormat(), null));
    }

    final ByteArrayOutputStream formatted = new ByteArrayOutputStream();
    // Marker labels are "base" and the two side names. UTF-8 matches the bytes built in read, so
    // the merged lines are written back undamaged.
    new MergeFormatter().formatMerge(formatted, result, Arrays.asList("base", files.getLeftName(), files.getRightName()), StandardCharsets.UTF_8.name());
    // Written back in the merged file's encoding, so the revision reads it like the file itself.
    final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    final Writer writer = files.getMergedFormat().openWriter(encoded);
    // The formatted UTF-8 bytes are decoded and written through the merged format's writer. The
    // flush pushes buffered characters into encoded before its bytes are taken.
    writer.write(new String(formatted.toByteArray(), StandardCharsets.UTF_8));
    writer.flush();
    final byte[] merged = encoded.toByteArray();
    // Each call to the supplier opens a new stream over the same bytes, so the source can be read
    // more than once.
    return new Pair<MergeResult, ContentRevision>(result, new MergedRevision(files.getMergedFormat(), () -> new ByteArrayInputStream(merged)));
  }

  @NotNull
  private static RawText read(@NotNull File file, @NotNull Revision2 revision) throws IOException {
    final FileSource source = new FileSource(file);
    // This first stream serves only the binary check and is closed before the file is read again
    // as text.
    try (InputStream stream = source.openStream()) {
      if (RawText.isBinary(stream)) {
        throw new NotTextFileException("'" + file.getName() + "' seems to be no text file.");
      }
    }
    final StringWriter text = new StringWriter();
    // The file is decoded with the side's own format, so sides in different encodings become
    // comparable text.
    try (Reader reader = revision.openReader(source)) {
      final char[] buffer = new char[8192];
      for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
        text.write(buffer, 0, count);
      }
    }
    // Re-encoding to UTF-8 gives all three sides one byte form. For example, "é" stored as the
    // single Latin-1 byte on one side and as two UTF-8 bytes on the other becomes the same two
    // bytes, so those lines match.
    return new RawText(text.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The merged file's revision, with the merged text as its source where there is one.
   */
  private static final class MergedRevision implements ContentRevision {
    /**
     * Only the source differs from the merged format; label, reader, writer and encoding info all
     * come from format.
     */
    @NotNull
    private final Revision2 format;
    @Nullable
    private final InputStreamSupplier source;

    MergedRevision(@NotNull Revision2 format, @Nullable InputStreamSupplier source) {
      this.format = format;
      this.source = source;
    }

    @Nullable
    @Override
    public InputStreamSupplier getSource() {
      return source;
    }

    @Override
    public String getLabel() {
      return format.getLabel();
    }

    @NotNull
    @Override
    public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
      return format.openReader(supplier);
    }

    @NotNull
    @Override
    public Writer openWriter(@NotNull OutputStream stream) throws IOException {
      return format.openWriter(stream);
    }

    @Override
    public EncodingInfo getEncodingInfo() {
      return format.getEncodingInfo();
    }
  }
}
