/*
 * Works out the program's install, settings and bundle directories once, in create, and holds them
 * as fixed values. The settings root is the folder for the major version under the app directory,
 * unless the settingsRoot config names another folder, which is then made absolute. Callers pass
 * getAppDirectory's result, or another folder, as the app directory.
 */
package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's directories: the install root, the settings root of this major version, the
 * default settings root it replaces when the "settingsRoot" setting names another one, and on
 * macOS the application bundle.
 */
public final class Listener2 {
  private final File appRoot;
  private final File defaultsRoot;
  private final File settingsRoot;
  private final File dataDirectory;

  private Listener2(@NotNull File appRoot, @NotNull File defaultsRoot, @NotNull File settingsRoot, @Nullable File dataDirectory) {
    this.appRoot = appRoot;
    this.defaultsRoot = defaultsRoot;
    this.settingsRoot = settingsRoot;
    this.dataDirectory = dataDirectory;
  }

  /**
   * The per-user folder that holds one settings folder for each major version.
   */
  @NotNull
  public static File getAppDirectory() {
    // On Windows the folder sits under APPDATA when that variable is set; otherwise the code falls
    // through to the hidden folder in the user's home.
    if (Platform.isWindows() && System.getenv("APPDATA") != null) {
      return new File(System.getenv("APPDATA"), AppInfo.getLabel());
    }
    if (Platform.isMac()) {
      return new File(ConfigReader.userHome, "Library/Application Support/" + AppInfo.getLabel());
    }
    return new File(ConfigReader.userHome, "." + AppInfo.getLabel().toLowerCase());
  }

  @NotNull
  public static Listener2 create(@NotNull String majorVersion, @NotNull File appDirectory) {
    final File appRoot = findAppRoot();
    final File defaultsRoot = new File(appDirectory, majorVersion);
    final String configured = ConfigReader.getString("settingsRoot");
    // A relative configured path resolves against the working directory; e.g. "cfg" run from /opt
    // becomes /opt/cfg.
    final File settingsRoot = configured != null ? new File(configured).getAbsoluteFile() : defaultsRoot;
    return new Listener2(appRoot, defaultsRoot, settingsRoot, Platform.isMac() ? findBundle(appRoot) : null);
  }

  /**
   * The folder of the program's jar, or of its classes when it runs from a build.
   */
  @NotNull
  static File findAppRoot() {
    final CodeSource source = Listener2.class.getProtectionDomain().getCodeSource();
    if (source != null) {
      try {
        final File location = new File(source.getLocation().toURI());
        // A jar location is a file, so its folder is used; a classes directory is used as is.
        return location.isFile() ? location.getParentFile() : location;
      }
      catch (URISyntaxException | IllegalArgumentException ignored) {
      }
    }
    // Falls back to the working directory when the code source is absent or its location can't be
    // turned into a file.
    return new File(System.getProperty("user.dir")).getAbsoluteFile();
  }

  @Nullable
  private static File findBundle(@NotNull File appRoot) {
    for (File dir = appRoot; dir != null; dir = dir.getParentFile()) {
      // Walks up from the install root and stops at the nearest ancestor whose name ends in
      // ".app"; e.g. /Applications/X.app/Contents/Java yields /Applications/X.app.
      if (dir.getName().endsWith(".app")) {
        return dir;
      }
    }
    return null;
  }

  @NotNull
  public File getAppRoot() {
    return appRoot;
  }

  @NotNull
  public File getDefaultsRoot() {
    return defaultsRoot;
  }

  @NotNull
  public File getSettingsRoot() {
    return settingsRoot;
  }

  /**
   * The macOS application bundle the program runs from, else null.
   */
  @Nullable
  public File getDataDirectory() {
    return dataDirectory;
  }

  /**
   * True unless the settings root was moved away from the default settings root.
   */
  public boolean isDefault() {
    return settingsRoot.equals(defaultsRoot);
  }
}
