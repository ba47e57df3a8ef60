/*
 * One object plays every role: getStyles and createFor return the scheme itself, so the same
 * instance serves as colour and font scheme, styles, highlight defaults and panel for any display.
 * Only getSize carries data of its own, read from the settings on each call.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The scheme of the text components as the text editors' font settings give it: its size is the
 * chosen font size, read on every call so that a changed preference applies at once. No settings
 * of their own hold the styles, the highlighting defaults or the kind of panel, so the scheme
 * stands for them; it holds no resource of a display, so its panel serves every display.
 */
final class TextEditorScheme implements TextHolder.Scheme, StyleScheme, HighlightSettings, TextPanel {
  private final TextEditorSettings settings;

  TextEditorScheme(@NotNull TextEditorSettings settings) {
    this.settings = settings;
  }

  @NotNull
  @Override
  public StyleScheme getStyles() {
    return this;
  }

  @Override
  public int getSize() {
    return settings.getFontSize();
  }

  @NotNull
  @Override
  public TextPanel createFor(@NotNull Display display) {
    return this;
  }
}
