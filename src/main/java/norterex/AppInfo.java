/*
 * Keeps application-wide identity strings and a cached debug flag in static fields, so any class
 * can read them without holding a reference. initialize fills the six identity fields once. Each
 * getter returns its field directly, so it yields null until initialize has run. The channel is
 * kept apart: setChannel may set it at any time, with no one-time check. The debug flag is
 * computed on the first isDebug call and then kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class AppInfo {

  private static String title;
  private static String label;
  private static String vendor;
  private static String homepage;
  private static String copyright;
  private static String buildId;
  private static String channel;

  private static Boolean debugEnabled;


  public static @NotNull String getTitle () {
    return title;
  }

  public static @NotNull String getLabel () {
    return label;
  }

  public static @NotNull String getVendor () {
    return vendor;
  }

  public static @NotNull String getHomepage () {
    return homepage;
  }

  public static @NotNull String getCopyright () {
    return copyright;
  }

  public static @NotNull String getBuildId () {
    return buildId;
  }

  public static boolean isDebug () {
    // Starts from Debug.enabled and passes the value through three config lookups, each getting
    // the previous result as its default, so "debug" is consulted last; the result is cached, so
    // later config changes are not seen.
    if (debugEnabled == null) {
      boolean enabled = Debug.enabled;
      enabled = ConfigReader.getFlag("debug-menu", enabled);
      enabled = ConfigReader.getFlag("debugMenu", enabled);
      enabled = ConfigReader.getFlag("debug", enabled);
      debugEnabled = enabled;
    }
    return debugEnabled;
  }

  public static void initialize (@NotNull String label, @NotNull String title, @NotNull String vendor, @NotNull String homepage, @NotNull String copyrightText, @NotNull String buildId) {
    // Each check requires the field to be still unset, so a second initialize call fails here
    // before any field is overwritten.
    Preconditions.check(AppInfo.label == null);
    Preconditions.check(AppInfo.title == null);
    Preconditions.check(AppInfo.vendor == null);
    Preconditions.check(AppInfo.homepage == null);
    Preconditions.check(AppInfo.copyright == null);
    Preconditions.check(AppInfo.buildId == null);
    AppInfo.label = label;
    AppInfo.title = title;
    AppInfo.vendor = vendor;
    AppInfo.homepage = homepage;
    AppInfo.copyright = copyrightText;
    AppInfo.buildId = buildId;
  }


  public static String getChannel () {
    return channel;
  }

  public static void setChannel (@NotNull String channel) {
    AppInfo.channel = channel;
  }
}
