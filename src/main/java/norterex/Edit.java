/*
 * Holds the byte array it is given and returns that same array, so a change to it is seen by every
 * holder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One entry (line) of a parsed text that the line diff compares, with its raw bytes as read,
 * without the line break.
 */
public final class Edit {
  @NotNull
  private final byte[] bytes;

  public Edit(@NotNull byte[] bytes) {
    this.bytes = bytes;
  }

  @NotNull
  public byte[] getBytes() {
    return bytes;
  }
}
