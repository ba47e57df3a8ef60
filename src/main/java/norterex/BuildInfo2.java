/*
 * Singleton holding build metadata for the running program. The constructor fixes the release
 * date, loads build number, build date and version from the "/norterex/build" resource, and only
 * then derives the expiry date from the build date. Commit identifiers are read from small
 * properties resources each time they are asked for, not cached. Expiry questions are answered
 * against the current clock: a grace-period status for evaluation builds, and fixed 120 or 180 day
 * windows after the build date.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public final class BuildInfo2 implements LicenseKey {

  /**
   * Created eagerly when the class initializes, so a failing date parse or build-data load
   * surfaces as a class initialization error on first use.
   */
  private static final BuildInfo2 INSTANCE = new BuildInfo2();

  /**
   * Set to 30 days after the build date only for evaluation builds; with isEvaluation returning
   * false it stays null, and getExpiryStatus then returns null.
   */
  private final Date expiryDate;
  private final Date releaseDate;
  private final Integer buildNumber;
  private final Date buildDate;
  private final String version;

  public static BuildInfo2 getInstance() {
    return INSTANCE;
  }

  /**
   * The folder the debug actions write thread and heap dumps to: "norterex-dumps" in the system's
   * temporary folder, created when the first dump is written.
   */
  public static File getDumpDirectory() {
    return new File(System.getProperty("java.io.tmpdir"), "norterex-dumps");
  }

  private BuildInfo2() {
    final String releaseDateSpecification = "2015-09-03";
    try {
      releaseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(releaseDateSpecification);
    } catch (ParseException ex) {
      // Wrapped in UnexpectedFailure so the private constructor declares no checked exception.
      throw new UnexpectedFailure(ex);
    }
    BuildData data = BuildLoader.load("/norterex/build");
    buildNumber = data.getBuildNumber();
    buildDate = data.getBuildDate();
    String versionspecification = data.getVersion();
    // A version of "0" is replaced by the major version plus ".x", for example "7.x".
    if (versionspecification.equals("0")) {
      versionspecification = getMajorVersion() + ".x";
    }
    version = versionspecification;
    // Must run after buildDate is assigned, because the evaluation branch reads it.
    expiryDate = isEvaluation() ? new Date(buildDate.getTime() + TimeUnit.DAYS.toMillis(30)) : null;
  }

  @Override
  public String getReleaseKey() {
    // A fixed prefix followed by the major version, so every build of one major version shares the
    // same key.
    String key = "miratra.norterex.release-" + getMajorVersion();
    return key;
  }

  @Override
  public Date getBuildDate() {
    return buildDate;
  }

  @Override
  public Integer getBuildNumber() {
    return buildNumber;
  }

  @Override
  public String getShortCommitId() {
    StringBuilder result = new StringBuilder();
    String commitId = readProperty("norterex.commit", "id");
    // readProperty returns "?" for a missing resource and "" for a missing key; both are at most 8
    // characters, so either case yields null here.
    if (commitId == null || commitId.length() <= 8) {
      return null;
    } else {
      result.append(commitId.substring(0, 8));
      String sgkCommitId = readProperty("sgk.commit", "id");
      if (sgkCommitId != null) {
        result.append("-");
        // Math.min keeps short values whole: a missing sgk resource gives "?", so the result looks
        // like "1a2b3c4d-?".
        result.append(sgkCommitId.substring(0, Math.min(8, sgkCommitId.length())));
      }
      commitId = result.toString();
    }
    return commitId;
  }

  @Override
  public String getDisplayedVersion() {
    String s = ConfigReader.get("displayedVersion", version);
    return s;
  }

  @Override
  public String getMajorVersion() {
    String s = "7";
    return s;
  }
  
  @Override
  public boolean isEvaluation() {
    return false;
  }

  @Override
  public Date getReleaseDate() {
    // Returns a copy so callers cannot change the stored release date through the mutable Date.
    Date date = new Date(releaseDate.getTime());
    return date;
  }

  public String getVersion() {
    return version;
  }

  public String getDetailedVersion() {
    String commitId = readProperty("norterex.commit", "id");
    String jgitCommitId = readProperty("jgit.commit", "id");
    String tripleadCommitId = readProperty("trilead.commit", "id");

    // Missing resources show up as "?" in the string, for example "7.x-42-?-jgit-?-trilead-?".
    return version + "-" + buildNumber + "-" + commitId + "-jgit-" + jgitCommitId + "-trilead-" + tripleadCommitId;
  }

  public Date getExpiryDate() {
    return expiryDate;
  }

  public Boolean getExpiryStatus() {
    // Three-way result: null when there is no expiry date or it has not passed yet, TRUE during
    // the 28-day grace period, and FALSE once the grace period is over.
    if (expiryDate == null) {
      return null;
    }
    Date graceDate = new Date(expiryDate.getTime() + 28 * TimeUnit.DAYS.toMillis(1));
    //  we are past grace period? YES ->
    if (isPast(graceDate)) {
      //  grace period elapsed
      return Boolean.FALSE;
    }
    //  grace period still running
    if (isPast(expiryDate)) {
      //  we are past expiry date
      return Boolean.TRUE;
    }
    // we are before expiry date
    return null;
  }

  /**
   * Determines whether the period of 6 (true) or 4 (false) months after the build date has passed.
   * 
   * @param commercialLicense if true, the 6 month period is checked, if false, the 4 month period
   * @return true if the given period has passed
   */
  public boolean isExpired(boolean commercialLicense) {
    return isPast(getExpiryDate(commercialLicense));
  }

  public Date getExpiryDate(boolean commercialUpgrade) {
    // periods of 6 or 4 months, each month counted as 30 days
    int planMonths = commercialUpgrade ? 6 : 4;
    // 6 × 30 = 180 days for a commercial upgrade, otherwise 4 × 30 = 120 days, counted from the
    // build date.
    return new Date(buildDate.getTime() + TimeUnit.DAYS.toMillis(planMonths * 30));
  }

  public String getDownloadUrl() {
    // Spaces become '-' and dots become '_', so version "7.x" is sent as "7_x".
    return "http://www.vendor.example/product/download?version=" + version.replace(' ', '-').replace('.', '_');
  }

  private static boolean isPast(Date date) {
    // Uses a strict "after", so a date equal to the current instant does not count as past.
    return new Date().after(date);
  }

  private static String readProperty(String propertiesName, String key) {
    try {
      // The resource path is "/norterex/" plus the name, for example "/norterex/jgit.commit".
      URL url = ClassUtil.getResource(BuildInfo2.class, "/norterex/" + propertiesName);
      if (url == null) {
        return "?";
      }
      Properties properties = new Properties();
      try (InputStream stream = url.openStream()) {
        properties.load(stream);
      }
      String result = properties.getProperty(key);
      // An absent key gives "" while an unreadable or missing resource gives "?", so callers can
      // tell the two cases apart.
      return result != null ? result.trim() : "";
    }
    catch (IOException e) {
      return "?";
    }
  }
}
