/*
 * Records a file's blame history revision by revision and answers which lines correspond across
 * revisions. A caller calls linesOf once per revision from newest to oldest and fills each
 * returned list. finish, run explicitly or lazily from range, then builds two identity tables: the
 * first and last revision index of every Line, and the lines that link to each Line. annotate,
 * trace and mapLine walk these tables by index, stepping to linked counterparts in adjacent
 * revisions. AnnotateCommit and LineTrace objects are created on demand and cached, so each
 * revision or line always yields the same object.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blame of one file: its revisions, each with the list of its lines, and the commits they
 * stand for. Revisions are added newest first, as the history is walked; lines shared between
 * revisions are the same {@link Line}, and a changed line is linked to its other version, so a
 * line can be traced from commit to commit.
 */
public final class Structure {

  /**
   * Affects only the order getRevisions returns; every index used internally counts from the
   * oldest revision.
   */
  private final boolean reversed;
  /** Oldest first. */
  private final List<BlameLine> revisions = new ArrayList<>();
  private final Map<BlameLine, LineList> lines = new HashMap<>();
  /**
   * Filled lazily by commitFor; indexOf compares commits by identity, which works only because
   * each revision gets exactly one AnnotateCommit.
   */
  private final Map<BlameLine, AnnotateCommit> commits = new HashMap<>();

  // Tables for tracing, built once all lines are in.
  private Map<Line, int[]> ranges;
  /**
   * The reverse of Line.getLinked, so counterpart can step from a line to the lines that link to
   * it as well as to the one it links.
   */
  private Map<Line, List<Line>> linkedFrom;
  /**
   * Keyed by identity, like the other line tables; finish clears it because the ranges stored in
   * old traces may no longer hold.
   */
  private final Map<Line, LineTrace> traces = new IdentityHashMap<>();

  /**
   * @param reversed whether {@link #getRevisions()} lists the revisions newest first.
   */
  public Structure(boolean reversed) {
    this.reversed = reversed;
  }

  /** Reads the lines of a text stream. */
  @NotNull
  public static FileContent read(@NotNull BufferedInputStream stream) throws IOException {
    return FileContentParser.parse(stream, new byte[0]);
  }

  /** The line edits that turn the second content (side B) into the first (side A), in order. */
  @NotNull
  public static List<DiffEdit> diff(@NotNull FileContent a, @NotNull FileContent b) {
    final RawText textA = toRawText(a);
    final RawText textB = toRawText(b);
    final List<DiffEdit> result = new ArrayList<>();
    // Uses the histogram algorithm with the default comparator, so lines must match exactly,
    // whitespace included.
    for (final Edit edit : DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM)
      .diff(RawTextComparator.DEFAULT, textA, textB)) {
      // End indexes are made inclusive by subtracting one; an insertion at A index 3 has beginA =
      // endA = 3 and so is reported with A range 3..2.
      result.add(new DiffEdit(edit.getType().name().toLowerCase(), edit.getBeginA(), edit.getEndA() - 1,
                              edit.getBeginB(), edit.getEndB() - 1));
    }
    return result;
  }

  /**
   * Every line, the last included, is encoded as UTF-8 and terminated with a newline, so the last
   * line compares the same as the others.
   */
  private static RawText toRawText(@NotNull FileContent content) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      for (int i = 0; i < content.size(); i++) {
        bytes.write(content.getLine(i).getText().getBytes(StandardCharsets.UTF_8));
        bytes.write('\n');
      }
    }
    catch (IOException e) {
      // OutputStream.write(byte[]) is declared to throw IOException, but an in-memory stream does
      // not throw it; the exception is rethrown unchecked only to satisfy the compiler.
      throw new ConfigurationException(e);
    }
    return new RawText(bytes.toByteArray());
  }

  // Building ===============================================================

  /**
   * Adds the next (older) revision and returns its line list, to be filled by the caller.
   */
  @NotNull
  public LineList linesOf(@NotNull BlameLine revision) {
    // Each revision may be added only once; adding it a second time fails the state check.
    Preconditions.checkState(!lines.containsKey(revision));
    final LineList list = new LineList(revision);
    // Revisions arrive newest first, so inserting at the front keeps the list oldest first; this
    // shifts every earlier index by one.
    revisions.add(0, revision);
    lines.put(revision, list);
    // Clearing the ranges makes the next range call rebuild the tables with the shifted indexes.
    ranges = null;
    return list;
  }

  /** Builds the tables for tracing lines once all revisions and lines are added. */
  public void finish() {
    ranges = new IdentityHashMap<>();
    linkedFrom = new IdentityHashMap<>();
    traces.clear();
    // Keeps only the first and last index at which a line appears: a line present in revisions 0,
    // 1 and 2 gets {0, 2}, and so does a line present in 0 and 2 only.
    for (int k = 0; k < revisions.size(); k++) {
      final LineList list = lines.get(revisions.get(k));
      for (int i = 0; i < list.size(); i++) {
        final Line line = list.get(i);
        final int[] range = ranges.get(line);
        if (range == null) {
          ranges.put(line, new int[]{k, k});
        }
        else {
          range[1] = k;
        }
        if (line.getLinked() != null) {
          // Several lines may link to the same line; they are stored in scan order, oldest
          // revision first.
          linkedFrom.computeIfAbsent(line.getLinked(), l -> new ArrayList<>()).add(line);
        }
      }
    }
  }

  // Accessing ==============================================================

  public boolean isReversed() {
    return reversed;
  }

  /** Whether any revision has a line. */
  public boolean hasContent() {
    for (final LineList list : lines.values()) {
      if (list.size() > 0) {
        return true;
      }
    }
    return false;
  }

  /** The revisions, oldest first, or newest first for a reversed structure. */
  @NotNull
  public List<Revision> getRevisions() {
    final List<Revision> result = new ArrayList<>();
    for (final BlameLine revision : revisions) {
      // Each BlameLine must also be a Revision, or the cast throws ClassCastException.
      result.add((Revision)revision);
    }
    if (reversed) {
      Collections.reverse(result);
    }
    return result;
  }

  @Nullable
  public LineList getLines(@NotNull Object revision) {
    // The key is any object, so an unknown revision, or an object that is not a BlameLine, yields
    // null.
    return lines.get(revision);
  }

  /** The commits of the revisions, oldest first. */
  @NotNull
  public List<AnnotateCommit> getCommits() {
    final List<AnnotateCommit> result = new ArrayList<>();
    for (final BlameLine revision : revisions) {
      result.add(commitFor(revision));
    }
    return result;
  }

  @NotNull
  public AnnotateCommit getCommit(@NotNull LineTrace trace) {
    return trace.getCommit();
  }

  /** The lines of the commit's revision, each with the trace that follows it through history. */
  @NotNull
  public List<AnnotateLine> annotate(@NotNull AnnotateCommit commit, @NotNull DateFormat dateFormat, @NotNull String path) {
    // indexOf throws IllegalArgumentException for a commit that this structure did not create.
    final LineList list = lines.get(revisions.get(indexOf(commit)));
    final List<AnnotateLine> result = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      // traceOf caches per line, so a line shared by several revisions gets the same trace in each
      // of them.
      result.add(traceOf(list.get(i)).toLine(path));
    }
    return result;
  }

  /**
   * The version of the traced line in the commit: the same trace while the line is unchanged
   * there, else its linked version; null where the line has none.
   */
  @Nullable
  public LineTrace trace(@NotNull LineTrace trace, @NotNull AnnotateCommit commit) {
    // traceLine returns null when a step finds no counterpart, in which case there is no trace for
    // that commit.
    final Line line = traceLine(trace.getLine(), indexOf(commit));
    return line != null ? traceOf(line) : null;
  }

  /** The number in the new commit of the line with the given number in the old one, or null. */
  @Nullable
  public Integer mapLine(int lineNo, @NotNull AnnotateCommit oldCommit, @NotNull AnnotateCommit newCommit) {
    final LineList oldLines = lines.get(revisions.get(indexOf(oldCommit)));
    // Line numbers are zero-based; an out-of-range number gives null rather than an exception.
    if (lineNo < 0 || lineNo >= oldLines.size()) {
      return null;
    }
    final int target = indexOf(newCommit);
    final Line line = traceLine(oldLines.get(lineNo), target);
    if (line == null) {
      return null;
    }
    // The line found by traceLine should lie within the target revision's range, but its index is
    // still looked up, and a miss gives null.
    final int index = lines.get(revisions.get(target)).indexOf(line);
    return index >= 0 ? Integer.valueOf(index) : null;
  }

  // Utils ==================================================================

  private int indexOf(@NotNull AnnotateCommit commit) {
    // Linear scan by identity, which relies on commitFor handing out one cached commit per
    // revision.
    for (int k = 0; k < revisions.size(); k++) {
      if (commitFor(revisions.get(k)) == commit) {
        return k;
      }
    }
    throw new IllegalArgumentException("Unknown commit " + commit);
  }

  @NotNull
  private AnnotateCommit commitFor(@NotNull BlameLine revision) {
    AnnotateCommit commit = commits.get(revision);
    if (commit == null) {
      // The revision itself is passed in as the last argument, alongside its id, author, date and
      // message.
      commit = new AnnotateCommit(revision.getRevisionId(), revision.getAuthor(), revision.getDate(), revision.getMessage(), revision);
      commits.put(revision, commit);
    }
    return commit;
  }

  @NotNull
  private LineTrace traceOf(@NotNull Line line) {
    LineTrace trace = traces.get(line);
    if (trace == null) {
      // range builds the tables on first use, so tracing works even when finish was never called.
      final int[] range = range(line);
      final Object revision = line.getRevision();
      // The trace receives the commits of the first and last revision the line appears in, the
      // commit of the line's own revision (or null when that revision is not a BlameLine), and
      // whether the line has a counterpart just before or just after its range.
      trace = new LineTrace(line,
                            commitFor(revisions.get(range[0])),
                            commitFor(revisions.get(range[1])),
                            revision instanceof BlameLine ? commitFor((BlameLine)revision) : null,
                            counterpart(line, range[0] - 1) != null || counterpart(line, range[1] + 1) != null);
      traces.put(line, trace);
    }
    return trace;
  }

  /** Follows the line revision by revision to the one at the index. */
  @Nullable
  private Line traceLine(@NotNull Line line, int target) {
    // Example: a line spans {2, 4} and the target is 0. The loop steps to its counterpart in
    // revision 1; if that line's range covers 0 it is returned, and otherwise the walk continues.
    // The walk stops with null when a step finds no counterpart.
    Line current = line;
    while (current != null) {
      final int[] range = range(current);
      if (target < range[0]) {
        current = counterpart(current, range[0] - 1);
      }
      else if (target > range[1]) {
        current = counterpart(current, range[1] + 1);
      }
      else {
        return current;
      }
    }
    return null;
  }

  /** The other version of the line in the revision at the index: the one it links, or one linking it. */
  @Nullable
  private Line counterpart(@NotNull Line line, int index) {
    if (index < 0 || index >= revisions.size()) {
      return null;
    }
    final LineList list = lines.get(revisions.get(index));
    final Line linked = line.getLinked();
    // The linked line is preferred over lines that link to this one; among several linking lines,
    // the first one found in the revision wins.
    if (linked != null && list.indexOf(linked) >= 0) {
      return linked;
    }
    final List<Line> linking = linkedFrom.get(line);
    if (linking != null) {
      for (final Line other : linking) {
        if (list.indexOf(other) >= 0) {
          return other;
        }
      }
    }
    return null;
  }

  @NotNull
  private int[] range(@NotNull Line line) {
    if (ranges == null) {
      finish();
    }
    return Preconditions.checkNotNull(ranges.get(line));
  }
}
