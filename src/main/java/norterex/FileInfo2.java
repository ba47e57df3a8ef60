package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The digest of a file's index or work-tree attributes, compared to see whether an entry changed.
 * EMPTY stands for an entry with no attributes; DEFAULT for an entry whose attributes are not known.
 */
public final class FileInfo2 {

  public static final FileInfo2 EMPTY = new FileInfo2(new byte[0]);
  public static final FileInfo2 DEFAULT = new FileInfo2(new byte[0]);

  private final byte[] digest;

  private FileInfo2(@NotNull byte[] digest) {
    this.digest = digest;
  }

  @NotNull
  public static FileInfo2 fromDigest(@NotNull byte[] digest) {
    return new FileInfo2(digest.clone());
  }

  @NotNull
  public byte[] getDigest() {
    return digest.clone();
  }

  /** Whether both are null or hold the same digest. */
  public static boolean equal(@Nullable FileInfo2 left, @Nullable FileInfo2 right) {
    if (left == right)
      return true;
    if (left == null || right == null)
      return false;
    return Arrays.equals(left.digest, right.digest);
  }

  public static boolean sameAs(@Nullable FileInfo2 left, @Nullable FileInfo2 right) {
    return equal(left, right);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FileInfo2 && Arrays.equals(digest, ((FileInfo2) o).digest);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(digest);
  }
}
