/*
 * Opens a new ByteArrayInputStream over the same array on each call, so every stream starts at the
 * first byte.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Content held in memory as a byte array, opened as a fresh stream on each call.
 */
public final class OffsetBytes implements InputStreamSupplier {
  @NotNull
  private final byte[] bytes;

  public OffsetBytes(@NotNull byte[] bytes) {
    // The array is kept, not copied, so later changes by the caller show in streams opened
    // afterwards.
    this.bytes = bytes;
  }

  @Override
  @NotNull
  public InputStream openStream() {
    return new ByteArrayInputStream(bytes);
  }
}
