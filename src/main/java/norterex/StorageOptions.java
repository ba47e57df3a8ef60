/*
 * Holds no fields. The create method hands out a fresh instance on every call, while defaults and
 * getDefault both return the one shared instance made at class load.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options a stored settings document is read with. The stores read with the defaults; a
 * store that wants its own instance asks for a new one.
 */
public final class StorageOptions {

  private static final StorageOptions DEFAULT = new StorageOptions();

  private StorageOptions() {
  }

  /** A new instance holding the default options. */
  @NotNull
  public static StorageOptions create() {
    return new StorageOptions();
  }

  /** The shared default options. */
  @NotNull
  public static StorageOptions defaults() {
    return DEFAULT;
  }

  @NotNull
  public static StorageOptions getDefault() {
    return DEFAULT;
  }
}
