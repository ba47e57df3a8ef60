/*
 * A mutable holder: put fills a Properties table, and the current and legacy signatures are set
 * separately and may each be null.
 */
package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The key/value lines of a signed file and the signature found with them.
 */
public final class SignedContent {
  private final Properties values = new Properties();
  /**
   * Set only through setSignature and null until then.
   */
  private SignatureData signature;
  private SignatureData legacySignature;

  /**
   * A repeated key keeps its last value.
   */
  public void put(@NotNull String key, @NotNull String value) {
    values.setProperty(key, value);
  }

  /**
   * A copy of the key/value lines.
   */
  @NotNull
  public Properties toProperties() {
    Properties result = new Properties();
    // putAll fills a new table, so edits to the returned table do not reach this object's lines.
    result.putAll(values);
    return result;
  }

  @Nullable
  public SignatureData getSignature() {
    return signature;
  }

  public void setSignature(@Nullable SignatureData signature) {
    this.signature = signature;
  }

  @Nullable
  public SignatureData getLegacySignature() {
    return legacySignature;
  }

  public void setLegacySignature(@Nullable SignatureData legacySignature) {
    this.legacySignature = legacySignature;
  }
}
