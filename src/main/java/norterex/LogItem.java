/*
 * Pairs a date with an optional log entry. Both fields are final and set once, and the getters
 * return them as they are, so the Date object is shared with the caller, not copied.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a log list: the time it was logged and the log entry it stands for, if any. Lists sort
 * rows by their date.
 */
final class LogItem {
  @NotNull
  private final Date date;
  @Nullable
  private final HgLogEntry logEntry;

  LogItem(@NotNull Date date, @Nullable HgLogEntry logEntry) {
    this.date = date;
    this.logEntry = logEntry;
  }

  @NotNull
  public Date getDate() {
    return date;
  }

  /**
   * The entry this row stands for; null for a row that carries no log entry.
   */
  @Nullable
  public HgLogEntry getLogEntry() {
    return logEntry;
  }
}
