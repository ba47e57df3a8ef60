/*
 * Static helper only; the private constructor keeps it from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identity labels for objects, for keys and diagnostic output.
 */
public final class ObjectIds {
  private ObjectIds() {
  }

  /**
   * "@" and the identity hash in hex, as Object.toString gives it, whatever toString the class
   * overrides.
   */
  @NotNull
  public static String identity(@NotNull Object o) {
    // Example: an identity hash of 255 gives "@ff". Distinct objects can share the same hash.
    return "@" + Integer.toHexString(System.identityHashCode(o));
  }
}
