/*
 * Wraps each nullable string in a TextValue at construction, so both getters always return an
 * object, even for a property that is not set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The svn:eol-style and svn:mime-type values decided for a file; either value may be null for a
 * property that is not set.
 */
public final class PropertyPair {
  @NotNull
  private final TextValue eolProperty;
  @NotNull
  private final TextValue mimeProperty;

  public PropertyPair(@Nullable String eolStyle, @Nullable String mimeType) {
    // Representing null is left to TextValue; nothing here checks the strings.
    this.eolProperty = new TextValue(eolStyle);
    this.mimeProperty = new TextValue(mimeType);
  }

  @NotNull
  public TextValue getEolProperty() {
    return eolProperty;
  }

  @NotNull
  public TextValue getMimeProperty() {
    return mimeProperty;
  }
}
