/*
 * Wraps a byte array as a value that compares by content. fromDigest copies the caller's array in
 * and getDigest copies it out, so outside code can't change a digest once it is built. The static
 * equal and sameAs accept nulls. equals and hashCode both derive from the array contents, which
 * keeps them consistent for use as map keys.
 */
package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The digest of a file's index or work-tree attributes, compared to see whether an entry changed.
 * EMPTY stands for an entry with no attributes; DEFAULT for an entry whose attributes are not known.
 */
public final class ContentDigest {

  public static final ContentDigest EMPTY = new ContentDigest(new byte[0]);
  public static final ContentDigest DEFAULT = new ContentDigest(new byte[0]);

  private final byte[] digest;

  /**
   * Stores the array as given, without a copy; the only callers pass either a fresh array or a
   * clone.
   */
  private ContentDigest(@NotNull byte[] digest) {
    this.digest = digest;
  }

  @NotNull
  public static ContentDigest fromDigest(@NotNull byte[] digest) {
    return new ContentDigest(digest.clone());
  }

  @NotNull
  public byte[] getDigest() {
    return digest.clone();
  }

  /** Whether both are null or hold the same digest. */
  public static boolean equal(@Nullable ContentDigest left, @Nullable ContentDigest right) {
    if (left == right)
      return true;
    if (left == null || right == null)
      return false;
    return Arrays.equals(left.digest, right.digest);
  }

  /**
   * Gives the same answer as equal for every pair, including two nulls.
   */
  public static boolean sameAs(@Nullable ContentDigest left, @Nullable ContentDigest right) {
    return equal(left, right);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ContentDigest && Arrays.equals(digest, ((ContentDigest) o).digest);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(digest);
  }
}
