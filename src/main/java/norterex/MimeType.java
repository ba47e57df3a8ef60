/*
 * Wraps a trimmed svn:mime-type value and compares instances by it; isTextMime defers to SVNKit's
 * text check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNProperty;

/**
 * The value of a file's svn:mime-type property.
 */
public final class MimeType {
  @NotNull
  private final String value;

  private MimeType(@NotNull String value) {
    this.value = value;
  }

  /**
   * The mime type of the property value, or null where the property is not set.
   */
  @Nullable
  public static MimeType fromString(@Nullable String value) {
    // A null or blank value gives null, so a MimeType never holds an empty string.
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    return new MimeType(value.trim());
  }

  /**
   * Whether Subversion treats content of this mime type as text; no mime type at all is text.
   */
  public static boolean isTextMime(@Nullable String value) {
    return value == null || SVNProperty.isTextMimeType(value.trim());
  }

  @Override
  public boolean equals(Object obj) {
    // Compares the trimmed values case-sensitively, so "text/plain" and "Text/Plain" differ.
    return obj instanceof MimeType && value.equals(((MimeType)obj).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return value;
  }
}
