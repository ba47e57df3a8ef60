/*
 * Immutable pair of an encoded string and an optional byte array, created only through three
 * static factories. All three factories pass null for the bytes.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A signature or key as the license code holds it: the encoded text, and the raw bytes once they
 * are known. The code holds no key material that opens the encoded text, so no bytes are ever
 * recovered from it: a signature that needs them has none, and its check refuses.
 */
public final class SignatureData {

  @NotNull
  private final String encoded;
  @Nullable
  private final byte[] bytes;

  private SignatureData(@NotNull String encoded, @Nullable byte[] bytes) {
    this.encoded = encoded;
    this.bytes = bytes;
  }

  /**
   * Keeps the value of a legacy signature line or a key as it stands.
   */
  @NotNull
  public static SignatureData parse(@NotNull String value) {
    // Surrounding whitespace is trimmed; no other check is made.
    return new SignatureData(value.trim(), null);
  }

  /**
   * Keeps a trailing signature block; a block that is empty is no signature.
   */
  @NotNull
  public static SignatureData decode(@NotNull String block) throws IOException {
    // Unlike parse, the block is not trimmed and is checked only for being non-empty.
    if (block.isEmpty()) {
      throw new IOException("Empty signature block");
    }
    return new SignatureData(block, null);
  }

  /**
   * Would open the signature with the given key pair. Without the key material the signature
   * stays closed, so the result has no bytes and any digest check on it fails.
   */
  @NotNull
  public static SignatureData decrypt(@NotNull SignatureData signature, @NotNull Pair keys) {
    // The key pair is not read; only the encoded text carries over.
    return new SignatureData(signature.encoded, null);
  }

  @Nullable
  public byte[] getBytes() {
    // Returns a copy, so a caller cannot change the stored array; a null array is returned as
    // null.
    return bytes == null ? null : bytes.clone();
  }
}
