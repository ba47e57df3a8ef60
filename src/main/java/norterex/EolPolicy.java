/*
 * A stateless singleton. decide turns properties into an EolDecision, and isSafe checks the round
 * trip by resolving that decision back into properties and comparing them with the originals,
 * which tells callers whether the properties must also be recorded elsewhere.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps Subversion's svn:eol-style and svn:mime-type to the "text" and "eol" entries and back:
 * a binary mime type, or CR endings that the entries can't express, make the file binary; the
 * native, LF and CRLF styles make it text with that ending; without a style nothing is said.
 */
public final class EolPolicy {
  private static final EolPolicy DEFAULT = new EolPolicy();

  private EolPolicy() {
  }

  @NotNull
  public static EolPolicy getDefault() {
    return DEFAULT;
  }

  @NotNull
  public EolDecision decide(@NotNull EolStyle eolStyle, @Nullable MimeType mimeType) {
    // A binary mime type wins over any eol style.
    if (isBinary(mimeType)) {
      return new EolDecision(EolSetting.UNSET, LineEnding.UNDEF);
    }
    switch (eolStyle) {
      case NATIVE:
        return new EolDecision(EolSetting.SET, LineEnding.UNDEF);
      case LF:
        return new EolDecision(EolSetting.SET, LineEnding.LF);
      case CRLF:
        return new EolDecision(EolSetting.SET, LineEnding.CRLF);
      case CR:
        return new EolDecision(EolSetting.UNSET, LineEnding.UNDEF);
      default:
        // Any other style leads to UNDEF, which resolves to neither a style nor a mime type.
        return new EolDecision(EolSetting.UNDEF, LineEnding.UNDEF);
    }
  }

  @NotNull
  public EolDecision decide(@NotNull EolSetting setting, @NotNull LineEnding lineEnding) {
    return new EolDecision(setting, lineEnding);
  }

  /**
   * Whether the entries give back the same properties, so that the properties need not be kept
   * beside them.
   */
  public boolean isSafe(@NotNull EolStyle eolStyle, @Nullable MimeType mimeType, @NotNull EolSetting setting,
                        @NotNull LineEnding lineEnding, @Nullable Boolean textual) {
    final EolDecision decision = decide(setting, lineEnding);
    // A null textual counts as not text, which matters only for an AUTO setting.
    final boolean isText = textual != null && textual;
    // Example: a native style without a mime type decides SET with UNDEF, which resolves to the
    // native style and no mime type, so it is safe. A CR style decides UNSET, which resolves to
    // the binary mime type, so without a mime type it is not safe.
    return ObjectUtil.equal(eolStyle.getValue(), decision.getEolStyle(isText))
        && (mimeType == null
            ? decision.getMimeType(isText) == null
            : mimeType.toString().equals(String.valueOf(decision.getMimeType(isText))));
  }

  public boolean isSafe(@NotNull EolStyle eolStyle, @Nullable MimeType mimeType, boolean textual) {
    final EolDecision decision = decide(eolStyle, mimeType);
    return isSafe(eolStyle, mimeType, decision.getSetting(), decision.getLineEnding(), textual);
  }

  private static boolean isBinary(@Nullable MimeType mimeType) {
    final String value = mimeType != null ? mimeType.toString() : null;
    return value != null && !MimeType.isTextMime(value);
  }
}
