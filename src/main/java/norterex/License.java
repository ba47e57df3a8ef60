/*
 * Wraps a license file's key/value content, or an empty one, and answers questions about it: who
 * it is for, its type, its dates and its user count. The three factories fix the two extra fields:
 * fromFile keeps the legacy flag, demo adds an expiry that takes the place of the file's Expires
 * date, and unlicensed has neither. The checks such as isTrial, isCommercial and isExpired combine
 * these answers on each call rather than store any.
 */
package norterex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license in force: either the content of a verified license file, or, without one, the demo
 * of the evaluation period or no license at all.
 */
public final class License {
  private final LicenseInfo info;
  private final boolean legacy;
  /**
   * Set only by demo; it makes isDemo true and replaces the Expires property in getExpiryDate.
   */
  private final Date demoExpiry;

  private License(@NotNull LicenseInfo info, boolean legacy, @Nullable Date demoExpiry) {
    this.info = info;
    this.legacy = legacy;
    this.demoExpiry = demoExpiry;
  }

  /**
   * The license of a license file whose signature has been verified; legacy when the signature
   * was of the old kind.
   */
  @NotNull
  public static License fromFile(@NotNull LicenseInfo info, boolean legacy) {
    return new License(info, legacy, null);
  }

  /**
   * The demo of the evaluation period, which ends at the given date.
   */
  @NotNull
  public static License demo(@NotNull Date expiry) {
    // An empty property set, so every property getter here gives null, zero or false, and
    // isRegistered is false.
    return new License(new LicenseInfo(new Properties()), false, expiry);
  }

  @NotNull
  public static License unlicensed() {
    // Neither a demo nor registered, so isTrial and isCommercial are both false.
    return new License(new LicenseInfo(new Properties()), false, null);
  }

  @NotNull
  public LicenseInfo getInfo() {
    return info;
  }

  @NotNull
  public String getKey() {
    // nullToEmpty turns a missing Key into an empty result instead of null.
    return Strings.nullToEmpty(info.getProperty("Key"));
  }

  @Nullable
  public String getLicenseId() {
    return info.getProperty("LicenseId");
  }

  @Nullable
  public String getLicensee(boolean withCompany) {
    String licensee = info.getProperty("Licensee");
    String company = info.getProperty("Company");
    // With a licensee L and a company C the result is "L, C", and with only C it is "C". Without
    // withCompany, or without a company, it is the licensee alone, which may be null.
    if (withCompany && company != null) {
      return licensee != null ? licensee + ", " + company : company;
    }
    return licensee;
  }

  @Nullable
  public String getRegistration() {
    return getLicensee(true);
  }

  public int getUserCount() {
    String users = info.getProperty("Users");
    try {
      // Surrounding spaces are trimmed, so " 5 " gives 5. A missing value, a non-numeric one or
      // one beyond int range gives 0.
      return users != null ? Integer.parseInt(users.trim()) : 0;
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  @Nullable
  public String getEdition() {
    return info.getProperty("Edition");
  }

  /**
   * The end of a demo or of a time-limited license; null when the license does not end.
   */
  @Nullable
  public Date getExpiryDate() {
    return demoExpiry != null ? demoExpiry : parseDate(info.getProperty("Expires"));
  }

  /**
   * The end of the free update period: versions released later are not covered.
   */
  @Nullable
  public Date getValidUntil() {
    return parseDate(info.getProperty("ValidUntil"));
  }

  public boolean isAutomaticCheck() {
    return Boolean.parseBoolean(info.getProperty("AutomaticCheck"));
  }

  public boolean isDemo() {
    return demoExpiry != null;
  }

  public boolean isPersonalizedDemo() {
    return "PersonalizedDemo".equals(getType());
  }

  public boolean isSeatLicense() {
    return "Seat".equals(getType());
  }

  public boolean isEvaluation() {
    return "Evaluation".equals(getType());
  }

  public boolean isLegacy() {
    return legacy;
  }

  /**
   * A license from a license file that names its user.
   */
  public boolean isRegistered() {
    return info.getUserId() != null;
  }

  public boolean isTrial() {
    return isDemo() || isEvaluation() || isPersonalizedDemo();
  }

  public boolean isCommercial() {
    // A registered license without a Type counts as commercial; only the trial kinds and the
    // NonCommercial type are excluded.
    return isRegistered() && !isTrial() && !"NonCommercial".equals(getType());
  }

  public boolean isExpired() {
    Date expiry = getExpiryDate();
    // Compared to the millisecond. An Expires day D parses to the midnight that starts D, so the
    // license counts as expired from then on. With no expiry date it never expires.
    return expiry != null && expiry.getTime() < System.currentTimeMillis();
  }

  public boolean prefersCustomScheme() {
    return "custom".equalsIgnoreCase(info.getProperty("Shortcuts"));
  }

  @Nullable
  private String getType() {
    return info.getProperty("Type");
  }

  @Nullable
  private static Date parseDate(@Nullable String value) {
    if (value == null) {
      return null;
    }
    try {
      // A new format is made on each call and uses the default time zone. parse reads from the
      // start of the text and may ignore trailing characters, and lenient parsing can roll an
      // out-of-range day into the next month.
      return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.trim());
    }
    catch (ParseException e) {
      // An unreadable date counts as no date, so an Expires value in another format never expires
      // the license.
      return null;
    }
  }
}
