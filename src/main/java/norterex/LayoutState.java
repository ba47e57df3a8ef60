/*
 * Records an incremental layout in two lists: addLine adds every line, and setLayout appends the
 * rows that a batch laid out and moves the next batch's starting row to the total number of lines.
 * Lines that were not laid out still count toward that starting row.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What an incremental graph layout has done so far: the lines (ref models) added in node order,
 * and the rows among them that were laid out, which keep their place in later batches. A batch's
 * first line gets the row after the lines of the earlier batches.
 */
public final class LayoutState {
  private final List<Object> lines = new ArrayList<>();
  private final List<Object> rows = new ArrayList<>();
  private int nextRow;

  public void addLine(@NotNull Object line) {
    lines.add(line);
  }

  /** All lines added, laid out or not. */
  @NotNull
  public List getLines() {
    // Returns the live list, not a copy, so later addLine calls show through it.
    return lines;
  }

  /** The lines laid out so far, in row order. */
  @NotNull
  public List getRows() {
    return rows;
  }

  /** The row that the first line of the next batch gets. */
  public int getNextRow() {
    return nextRow;
  }

  /** Appends the rows laid out by a batch; the batch is then done. */
  public void setLayout(@NotNull List laidOut) {
    rows.addAll(laidOut);
    // Uses the count of all lines added, laid out or not. Example: after batches of 5 and 3 lines,
    // nextRow is 8 even if only 6 rows were laid out.
    nextRow = lines.size();
  }
}
