/*
 * Holds an EolSetting and a LineEnding and turns them into the svn:eol-style and svn:mime-type
 * pair. resolve combines getEolStyle and getMimeType, and EolPolicy also calls these two directly
 * to compare them with existing properties.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "text" setting and line ending that an EolPolicy decided for a file, and the Subversion
 * properties that stand for them. An auto setting leaves it to the content whether the file is
 * text, so its properties need a look at the content.
 */
public final class EolDecision {
  static final String BINARY_MIME_TYPE = "application/octet-stream";

  @NotNull
  private final EolSetting setting;
  @NotNull
  private final LineEnding lineEnding;

  EolDecision(@NotNull EolSetting setting, @NotNull LineEnding lineEnding) {
    this.setting = setting;
    this.lineEnding = lineEnding;
  }

  @NotNull
  public EolSetting getSetting() {
    return setting;
  }

  @NotNull
  public LineEnding getLineEnding() {
    return lineEnding;
  }

  public boolean needsContentCheck() {
    return setting == EolSetting.AUTO;
  }

  /**
   * The svn:eol-style and svn:mime-type values for the decision; textual tells, for an auto
   * setting, whether the content is text.
   */
  @NotNull
  public PropertyPair resolve(boolean textual) {
    return new PropertyPair(getEolStyle(textual), getMimeType(textual));
  }

  @Nullable
  String getEolStyle(boolean textual) {
    switch (setting) {
      case SET:
        // Example: SET with LF gives the LF style, and SET with UNDEF, which EolPolicy produces
        // for native, gives the native style.
        return lineEnding == LineEnding.LF ? EolStyle.LF.getValue()
            : lineEnding == LineEnding.CRLF ? EolStyle.CRLF.getValue() : EolStyle.NATIVE.getValue();
      case AUTO:
        return textual ? EolStyle.NATIVE.getValue() : null;
      default:
        return null;
    }
  }

  @Nullable
  String getMimeType(boolean textual) {
    // && binds before ||, so the binary mime type is given for UNSET, or for AUTO on non-text
    // content; SET and UNDEF give no mime type.
    return setting == EolSetting.UNSET || setting == EolSetting.AUTO && !textual ? BINARY_MIME_TYPE : null;
  }
}
