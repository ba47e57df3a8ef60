/*
 * A persistent record of the license setup, written and read as named preference values. update
 * records the choice for a release and starts the evaluation period once, and getExpiry derives
 * the period's end from that start. The static helpers combine a state with a License to name its
 * kind: first by the license file, then by the stored setup. The reminder time limits the reminder
 * to once a day.
 */
package norterex;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored license setup: for which release it was made, whether it is for non-commercial use,
 * when the evaluation period began, the user id for update checks and when the demo reminder was
 * shown last.
 */
public final class LicenseState implements Persistable {
  /**
   * Thirty days: a start at t ms gives an expiry at t + 2,592,000,000 ms.
   */
  private static final long EVALUATION_DAYS = 30;
  private static final long REMINDER_INTERVAL = TimeUnit.DAYS.toMillis(1);

  private String userId;
  private String releaseKey;
  private boolean nonCommercial;
  private long evaluationStart;
  /**
   * 0 means the reminder was never shown, which makes isUpdateDue true.
   */
  private long reminderTime;

  /**
   * True when the state belongs to a license that is or was a demo of the evaluation period that
   * still runs.
   */
  public static boolean isDemoLicense(@Nullable LicenseState state, @NotNull License license) {
    // A license file with a user id, a missing state or non-commercial use rules out a demo.
    // License.isDemo itself is not consulted.
    if (license.isRegistered() || state == null || state.nonCommercial) {
      return false;
    }
    Date expiry = state.getExpiry();
    // Strictly after now, so at the exact expiry millisecond the demo no longer counts.
    return expiry != null && expiry.getTime() > System.currentTimeMillis();
  }

  /**
   * The kind of license for the update check.
   */
  @NotNull
  public static String getLicenseType(@Nullable LicenseState state, @NotNull License license) {
    // A registered file is classified by its own type. Only when no file names a user does the
    // state decide between demo, non-commercial and unlicensed.
    if (license.isRegistered()) {
      if (license.isTrial()) {
        return "evaluation";
      }
      return license.isCommercial() ? "commercial" : "noncommercial";
    }
    if (isDemoLicense(state, license)) {
      return "demo";
    }
    return state != null && state.nonCommercial ? "noncommercial" : "unlicensed";
  }

  @NotNull
  public static String getLicenseLabel(@Nullable LicenseState state, @NotNull License license) {
    switch (getLicenseType(state, license)) {
      case "evaluation":
        return "Evaluation";
      case "commercial":
        return "Commercial";
      case "noncommercial":
        return "Non-commercial";
      case "demo":
        return "Demo";
      default:
        return "Unlicensed";
    }
  }

  @Nullable
  public String getUserId() {
    return userId;
  }

  public void setUserId(@Nullable String userId) {
    this.userId = userId;
  }

  /**
   * No license setup has been made yet.
   */
  public boolean isUnset() {
    return releaseKey == null;
  }

  /**
   * The setup was made for the release of the given build.
   */
  public boolean isSetUpFor(@NotNull LicenseKey build) {
    // Also handles an unset state: equals(null) is false.
    return build.getReleaseKey().equals(releaseKey);
  }

  public boolean isNonCommercial() {
    return nonCommercial;
  }

  /**
   * The end of the evaluation period, or null when no evaluation has begun.
   */
  @Nullable
  public Date getExpiry() {
    return evaluationStart == 0 ? null : new Date(evaluationStart + TimeUnit.DAYS.toMillis(EVALUATION_DAYS));
  }

  public boolean isUpdateDue() {
    // With reminderTime 0, now minus 0 always reaches one day. After resetUpdateTime, the reminder
    // is due again 86,400,000 ms later.
    return System.currentTimeMillis() - reminderTime >= REMINDER_INTERVAL;
  }

  public void resetUpdateTime() {
    reminderTime = System.currentTimeMillis();
  }

  /**
   * Records a setup for the release of the given build. A setup for commercial use begins the
   * evaluation period, once: a later setup does not begin it again.
   */
  public void update(boolean nonCommercial, @NotNull LicenseKey build) {
    this.releaseKey = build.getReleaseKey();
    this.nonCommercial = nonCommercial;
    // Non-commercial setups leave the start untouched, and the start is kept across releases. A
    // later release's evaluation therefore ends when the first one did.
    if (!nonCommercial && evaluationStart == 0) {
      evaluationStart = System.currentTimeMillis();
    }
  }

  @Override
  public void write(PreferenceWriter writer) {
    // Rejects a null writer before anything is written.
    if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    writer.writeString("userId", userId);
    writer.writeString("release", releaseKey);
    writer.writeBoolean("nonCommercial", nonCommercial);
    // Zero times are written as null. On reading, parseTime keeps the current value when a key is
    // absent.
    writer.writeString("evaluationStart", evaluationStart == 0 ? null : String.valueOf(evaluationStart));
    writer.writeString("reminder", reminderTime == 0 ? null : String.valueOf(reminderTime));
  }

  @Override
  public void read(PreferenceReader reader) throws PreferenceException {
    if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Each read passes the current value as its default, so absent keys leave the fields as they
    // were.
    userId = reader.readString("userId", userId);
    releaseKey = reader.readString("release", releaseKey);
    nonCommercial = reader.readBoolean("nonCommercial", nonCommercial);
    // The times are stored as decimal strings. " 12345 " trims to 12345 ms, while "abc" keeps the
    // current value.
    evaluationStart = parseTime(reader.readString("evaluationStart", (String) null), evaluationStart);
    reminderTime = parseTime(reader.readString("reminder", (String) null), reminderTime);
  }

  private static long parseTime(@Nullable String value, long fallback) {
    if (value == null) {
      return fallback;
    }
    try {
      return Long.parseLong(value.trim());
    }
    catch (NumberFormatException e) {
      return fallback;
    }
  }
}
