/*
 * Static holder for the license key, a logger and the application name used by the update and
 * upgrade code. init must run before any getter, since all three fields start null. getBuild and
 * getVersion read from the stored key, while getDialogs and getAppName return the stored values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class UpdateContext {
    @NotNull
    private static String appName;
    @NotNull
    private static Logger2 dialogs;
    @NotNull
    private static LicenseKey client;

    /**
     * All three arguments are checked before any field is set, so a rejected call leaves earlier
     * values in place.
     */
    public static void init(@NotNull LicenseKey LicenseKey, @NotNull Logger2 dialogs2, @NotNull String str) {
        if (LicenseKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (dialogs2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            client = LicenseKey;
            dialogs = dialogs2;
            appName = str;
        }
    }

    /**
     * This calls into the key directly, so before init it throws NullPointerException rather than
     * the IllegalStateException the last two getters use.
     */
    public static Integer getBuild() {
        return client.getBuildNumber();
    }

    @NotNull
    public static String getVersion() {
        String versionName = client.getDisplayedVersion();
        // A null version from the key becomes an IllegalStateException, so callers can rely on a
        // non-null result.
        if (versionName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return versionName;
    }

    @NotNull
    public static Logger2 getDialogs() {
        Logger2 logger2 = dialogs;
        if (logger2 == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return logger2;
    }

    @NotNull
    public static String getAppName() {
        String str = appName;
        if (str == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return str;
    }
}
