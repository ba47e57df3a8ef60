package norterex;

/**
 * Fixed English texts for the preferences action and the executable setting label.
 */
public final class PreferencesStrings {

  public static String getTitle() {
    return "Preferences";
  }

  public static String getDescription() {
    return "Edit the preferences.";
  }

  public static String getExecutableName() {
    return "Git Executable";
  }
}
