/*
 * A CommitList built from the given line versions that also carries the DateFormat the
 * line-history list uses to write dates; the format is stored as given.
 */
package norterex;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of the line-history list: the versions of one line of the annotate view, newest
 * first, with the format in which the list writes their dates.
 */
public final class LineHistoryModel extends CommitList {
  @NotNull
  private final DateFormat dateFormat;

  public LineHistoryModel(@NotNull List<?> lines, @NotNull DateFormat dateFormat) {
    super(lines);
    this.dateFormat = dateFormat;
  }

  @NotNull
  public DateFormat getDateFormat() {
    return dateFormat;
  }
}
