/*
 * Keeps one date that getLastGcDate reports, persists it under a single preference key, and
 * registers itself so the settings system can create it.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DatabaseCleanup implements Persistable, GcHistory {
  private Date lastKnownOkTime;

  public static Settings describe() {
    SettingsBuilder sb = new SettingsBuilder();
    // Pairs the settings name with the class and with the factory that instantiates it.
    sb.register("DatabaseCleanupSettings", DatabaseCleanup.class, new DatabaseCleanupSettingsFactory());
    return sb;
  }

  @Override
  public Date getLastGcDate() {
    return lastKnownOkTime;
  }

  @Override
  public void clearLastGc() {
    // Stamps the current time, which getLastGcDate then returns.
    lastKnownOkTime = new Date();
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    PreferenceUtils.writeDate(writer, "lastKnownTimeWhereRepositoryWasOK", lastKnownOkTime);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current value is passed as the default for the date read.
    lastKnownOkTime = PreferenceUtils.readDate(reader, "lastKnownTimeWhereRepositoryWasOK", lastKnownOkTime);
  }
}
