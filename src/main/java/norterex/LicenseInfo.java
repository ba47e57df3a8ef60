/*
 * A read-only lookup into a Properties set; getUserId gives the UserId entry that makes a License
 * registered.
 */
package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The key/value content of a license file, as its signature covers it.
 */
public final class LicenseInfo {
  private final Properties properties;

  public LicenseInfo(@NotNull Properties properties) {
    this.properties = properties;
  }

  @Nullable
  public String getProperty(@NotNull String key) {
    // Null for a missing key.
    return properties.getProperty(key);
  }

  @Nullable
  public String getUserId() {
    return getProperty("UserId");
  }
}
