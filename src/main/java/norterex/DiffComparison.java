/*
 * Reads the two sides of a comparison into text renderers and line lists. Both public create
 * overloads hand only their two stream sources and the cancel token to read. read renders the left
 * side and then the right, checking the token before, between and after the two reads. A missing
 * source is read from an empty stream. The result is immutable: it exposes the renderers through
 * getters and the line lists to the package.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two versions of a file read side by side as text lines: the left (older) and right (newer)
 * content with the line ending each uses. A side without content (an added or deleted file) reads
 * as empty.
 */
public final class DiffComparison {
  /**
   * Each call opens a new zero-length stream, so this one supplier can serve any number of reads.
   */
  private static final InputStreamSupplier EMPTY = () -> new ByteArrayInputStream(new byte[0]);

  @NotNull
  private final TextRenderer left;
  @NotNull
  private final TextRenderer right;
  /**
   * This is the same list that read handed to TextRenderer.render for the left side, and this
   * class never changes it afterwards.
   */
  @NotNull
  final List<String> leftLines;
  @NotNull
  final List<String> rightLines;

  private DiffComparison(@NotNull TextRenderer left, @NotNull TextRenderer right, @NotNull List<String> leftLines, @NotNull List<String> rightLines) {
    this.left = left;
    this.right = right;
    this.leftLines = leftLines;
    this.rightLines = rightLines;
  }

  /**
   * Reads both sides of a working-tree or index file; without options (null) the sides are
   * compared by lines only.
   */
  @NotNull
  public static DiffComparison create(@Nullable FileContent leftFile, @Nullable FileContent rightFile, @Nullable InputStreamSupplier leftSource, @Nullable InputStreamSupplier rightSource, @Nullable ComparisonOptions options, @Nullable CancelToken cancelToken) throws IOException, Cancellation {
    // Delegates to read with the two sources and the token alone; a null source is read as empty.
    return read(leftSource, rightSource, cancelToken);
  }

  /**
   * Reads both sides of a file in two revisions; without settings (null) the sides are compared
   * by lines only.
   */
  @NotNull
  public static DiffComparison create(@Nullable Revision2 leftRevision, @Nullable Revision2 rightRevision, @Nullable InputStreamSupplier leftSource, @Nullable InputStreamSupplier rightSource, @Nullable Settings settings, @Nullable CancelToken cancelToken) throws IOException, Cancellation {
    return read(leftSource, rightSource, cancelToken);
  }

  @NotNull
  private static DiffComparison read(@Nullable InputStreamSupplier leftSource, @Nullable InputStreamSupplier rightSource, @Nullable CancelToken cancelToken) throws IOException, Cancellation {
    // The token is checked before any reading, so a token that is already cancelled throws
    // Cancellation without opening a stream.
    Cancellation.throwIfCancelled(cancelToken);
    final List<String> leftLines = new ArrayList<>();
    // A fresh list is made for each side and given to render; the constructor then stores that
    // same list rather than a copy.
    final TextRenderer left = TextRenderer.render(TextSink.NONE, leftLines, leftSource != null ? leftSource : EMPTY);
    Cancellation.throwIfCancelled(cancelToken);
    final List<String> rightLines = new ArrayList<>();
    final TextRenderer right = TextRenderer.render(TextSink.NONE, rightLines, rightSource != null ? rightSource : EMPTY);
    // A cancellation noticed after the right side has rendered discards both renderers instead of
    // returning them.
    Cancellation.throwIfCancelled(cancelToken);
    return new DiffComparison(left, right, leftLines, rightLines);
  }

  @NotNull
  public TextRenderer getLeft() {
    return left;
  }

  @NotNull
  public TextRenderer getRight() {
    return right;
  }
}
