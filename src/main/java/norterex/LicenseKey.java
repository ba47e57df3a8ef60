/*
 * Describes the running build. LicenseStore uses getReleaseKey for the stored setup and
 * getReleaseDate for the free update period.
 */
package norterex;

import java.util.Date;

/**
 * The build that a license is checked for: its release, version and dates.
 */
public interface LicenseKey {

  /**
   * Names the release a license setup is made for; it changes with the major version.
   */
  String getReleaseKey();

  Date getBuildDate();

  Integer getBuildNumber();

  String getShortCommitId();

  String getDisplayedVersion();

  String getMajorVersion();

  boolean isEvaluation();

  Date getReleaseDate();
}
