/*
 * Value type around the id text. Equality and hashing use the exact text, case-sensitively, so it
 * works as a map or set key, and toString gives the text back unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The id a remote keeps in the repository config (eight hex characters), which names its review
 * refs; equal texts are the same id.
 */
public final class ConfigId {
  @NotNull
  private final String id;

  public ConfigId(@NotNull String id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ConfigId && id.equals(((ConfigId)obj).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
