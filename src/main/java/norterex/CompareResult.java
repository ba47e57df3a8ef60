/*
 * compute loads each side on its own through load. load picks an encoding, reads the whole source
 * into memory, and then either marks the content binary or decodes it to a string. The second
 * SideResult argument is true only for detected binary content, and the third only after an
 * IOException. A side that fails still yields a result, so compute always returns both sides.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both sides of a compare, loaded as documents in each side's encoding. With compare options,
 * binary content is detected and gets no text; without them (the force-text reload) it is read as
 * text. A side whose content can't be read is reported to the user and loads as unavailable.
 */
public final class CompareResult {
  @NotNull
  private final SideResult left;
  @NotNull
  private final SideResult right;

  private CompareResult(@NotNull SideResult left, @NotNull SideResult right) {
    this.left = left;
    this.right = right;
  }

  @NotNull
  public static CompareResult compute(@Nullable Revision2 leftRevision, @Nullable Revision2 rightRevision, @Nullable InputStreamSupplier leftSource, @Nullable InputStreamSupplier rightSource, @Nullable CompareOptions options, @NotNull ActionContext context) {
    // Without options (the force-text reload) binary content is read as text too.
    return new CompareResult(load(leftRevision, leftSource, options == null, context), load(rightRevision, rightSource, options == null, context));
  }

  @NotNull
  public SideResult getLeft() {
    return left;
  }

  @NotNull
  public SideResult getRight() {
    return right;
  }

  @NotNull
  private static SideResult load(@Nullable Revision2 revision, @Nullable InputStreamSupplier source, boolean forceText, @NotNull ActionContext context) {
    // A null revision falls back to UTF-8, so a side without a revision still has an encoding for
    // decoding and for its document.
    final RevisionBase encoding = revision != null ? revision : Utf8Encoding.INSTANCE;
    if (source == null) {
      // A side without content (added or deleted) reads as an empty text.
      return new SideResult(new TextDocument("", encoding), false, false);
    }
    try {
      // The bytes are read once and used twice, first for the binary check and then for decoding
      // from memory, so the source is opened only once.
      final byte[] bytes = readAll(source);
      // A binary side gets a document with null text, unlike a side with no source, which gets an
      // empty string.
      if (!forceText && RawText.isBinary(bytes)) {
        return new SideResult(new TextDocument(null, encoding), true, false);
      }
      final StringBuilder text = new StringBuilder();
      try (Reader reader = encoding.openReader(() -> new ByteArrayInputStream(bytes))) {
        final char[] buffer = new char[8192];
        // The loop reads until the reader signals end of input with -1.
        for (int count; (count = reader.read(buffer)) >= 0; ) {
          text.append(buffer, 0, count);
        }
      }
      return new SideResult(new TextDocument(text.toString(), encoding), false, false);
    }
    catch (IOException ex) {
      // The dialog is shown per side, so if both sides fail the user sees two error dialogs.
      Dialogs.showError("Compare", "The content could not be read.", ex.getMessage(), false, context);
      return new SideResult(new TextDocument(null, encoding), false, true);
    }
  }

  @NotNull
  private static byte[] readAll(@NotNull InputStreamSupplier source) throws IOException {
    // try-with-resources closes the supplier's stream even when a read throws; the IOException
    // then goes on to the catch in load.
    try (InputStream stream = source.openStream()) {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final byte[] buffer = new byte[8192];
      for (int count; (count = stream.read(buffer)) >= 0; ) {
        bytes.write(buffer, 0, count);
      }
      return bytes.toByteArray();
    }
  }

  /**
   * Encoding of a side that brings no revision of its own.
   */
  private static final class Utf8Encoding implements RevisionBase {
    /**
     * Holds no state, so one shared instance serves every side.
     */
    static final Utf8Encoding INSTANCE = new Utf8Encoding();

    @Override
    @NotNull
    public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
      return new InputStreamReader(supplier.openStream(), StandardCharsets.UTF_8);
    }

    @Override
    @NotNull
    public Writer openWriter(@NotNull OutputStream stream) {
      return new OutputStreamWriter(stream, StandardCharsets.UTF_8);
    }

    @Override
    public EncodingInfo getEncodingInfo() {
      return EncodingInfo.DEFAULT;
    }
  }
}
