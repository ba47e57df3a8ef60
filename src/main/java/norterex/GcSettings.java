/*
 * Holds one int, which write and read persist under the same key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How often a repository is cleaned up (git gc) when the application is idle: the number of days
 * between two cleanups, where 0 turns the cleanup off.
 */
public final class GcSettings implements Persistable {
  private static final int DEFAULT_INTERVAL_DAYS = 7;

  private int gcIntervalDays = DEFAULT_INTERVAL_DAYS;

  public int getGcIntervalDays() {
    return gcIntervalDays;
  }

  public void setGcIntervalDays(int gcIntervalDays) {
    this.gcIntervalDays = gcIntervalDays;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeInt("gcIntervalDays", gcIntervalDays);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) {
    // The current value is given as readInt's fallback, which is 7 on fresh settings. Neither read
    // nor the setter checks the range, and this key must match the one write uses.
    gcIntervalDays = reader.readInt("gcIntervalDays", gcIntervalDays);
  }
}
