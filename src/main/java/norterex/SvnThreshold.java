/*
 * Keeps one process-wide byte limit, 131072 (128 KiB) by default, which any thread may replace
 * through the setter.
 */
package norterex;

/**
 * The size in bytes above which SVN files are not scanned for their Git attributes.
 */
public final class SvnThreshold {
  private static volatile int sizeThreshold = 128 * 1024;

  private SvnThreshold() {
  }

  public static void setSizeThreshold(int bytes) {
    sizeThreshold = bytes;
  }
}
