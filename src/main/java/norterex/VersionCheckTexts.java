/*
 * Fixed English strings for two update-check entries; both descriptions build the application's
 * title from AppInfo into the text on every call.
 */
package norterex;

/**
 * Captions and descriptions of the Help menu's update checks: one for a new version, one for the
 * latest build of the version in use.
 */
public final class VersionCheckTexts {

    /**
     * Private, so the class is only ever used through its static methods.
     */
    private VersionCheckTexts() {
    }

    public static String getCaption() {
        return "Check for New Version";
    }

    public static String getDescription() {
        return "Check whether a new version of " + AppInfo.getTitle() + " is available.";
    }

    public static String getLatestBuildCaption() {
        return "Check for Latest Build";
    }

    public static String getLatestBuildDescription() {
        return "Check whether a newer build of this " + AppInfo.getTitle() + " version is available.";
    }
}
