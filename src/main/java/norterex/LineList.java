/*
 * Collects the lines of one revision for a blame. Lines are appended as shared Line objects from
 * another list, as new lines built from text, or through a LineEntry that appends on commit. The
 * default line carries this revision, so a Line linked to it through setLinked takes the revision
 * as its own; getFallbackRevision gives the same revision for lines that trace no further.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of one revision of a blame, in file order. A line that the revision shares with the
 * next newer one is the same {@link Line}; the list's default line stands for the revision itself,
 * and a line linked to it is blamed on this revision.
 */
public final class LineList {
  @NotNull
  private final BlameLine revision;
  @NotNull
  private final List<Line> lines = new ArrayList<>();
  @NotNull
  private final Line defaultLine;

  public LineList(@NotNull BlameLine revision) {
    this.revision = revision;
    this.defaultLine = Line.forRevision(revision);
  }

  /**
   * The index in the target range that stands for the index in the source range, spreading the
   * source lines evenly over the target ones. Both ends are inclusive; for an empty target range
   * it is the line before it, or 0.
   */
  public static int indexFor(int begin, int end, int index, int targetBegin, int targetEnd) {
    if (targetEnd < targetBegin) {
      // For an empty target range this gives the line before it, clamped at 0; for example target
      // begin 5 and end 4 gives 4.
      return Math.max(0, targetEnd);
    }
    final int count = end - begin + 1;
    final int targetCount = targetEnd - targetBegin + 1;
    // Scales the offset within the source range to the target range and clamps at the target end;
    // for example source 0..9, index 5 and target 0..4 give 0 + 5*5/10 = 2. The long product
    // avoids int overflow, and max(1, count) avoids dividing by zero for an empty source range.
    return Math.min(targetEnd, targetBegin + (int)((long)(index - begin) * targetCount / Math.max(1, count)));
  }

  public int size() {
    return lines.size();
  }

  @NotNull
  public Line get(int index) {
    return lines.get(index);
  }

  /** The index of this very line, or -1. */
  public int indexOf(@NotNull Line line) {
    for (int i = 0; i < lines.size(); i++) {
      // Compares by identity, since distinct lines with equal text must stay apart.
      if (lines.get(i) == line) {
        return i;
      }
    }
    return -1;
  }

  /** Appends a line that the revision shares with another one. */
  public void add(@NotNull Line line) {
    lines.add(line);
  }

  /**
   * Appends a new line of text. The charset is the one the text was read in (null where it was not
   * detected); the line keeps the text as read.
   */
  @NotNull
  public Line add(@NotNull String text, @Nullable Map<?, Annotation> annotations, @Nullable Charset charset) {
    final Line line = new Line(text, annotations);
    lines.add(line);
    return line;
  }

  /**
   * A new line of UTF-8 text, blamed on the given revision; it joins the list when its entry is
   * committed.
   */
  @NotNull
  public LineEntry<Line> addLine(@NotNull byte[] text, @NotNull BlameLine revision, @Nullable Map<?, Annotation> annotations) {
    // The line is not in the list yet; it is appended at the end only when the entry's commit is
    // called.
    final Line line = new Line(new String(text, StandardCharsets.UTF_8), annotations);
    line.setRevision(revision);
    return new LineEntry<>(line, lines);
  }

  /** The line that stands for this revision: a line linked to it is blamed on the revision. */
  @NotNull
  public Line getDefaultLine() {
    return defaultLine;
  }

  /** The revision a line is blamed on when it can't be traced further: this list's own. */
  @NotNull
  public BlameLine getFallbackRevision() {
    return revision;
  }

  @Override
  public String toString() {
    return "LineList[" + revision + ", " + lines.size() + " lines]";
  }
}
