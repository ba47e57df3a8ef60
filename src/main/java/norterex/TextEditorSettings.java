/*
 * Keeps a font name and size, persists them under the keys fontName and fontSize, and turns them
 * into an SWT Font on request.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The font of the built-in text editors, stored in settings.xml: a font name, or none for the
 * default fixed-width font, and its size in points.
 */
public final class TextEditorSettings implements Persistable, Selection {
  private static final int DEFAULT_FONT_SIZE = 10;

  @Nullable
  private String fontName;
  private int fontSize = DEFAULT_FONT_SIZE;

  /** The chosen font's name, or null for the default fixed-width font. */
  @Nullable
  public String getFontName() {
    return fontName;
  }

  public void setFontName(@Nullable String fontName) {
    this.fontName = fontName;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  /**
   * The chosen font at its size; without a name, the default fixed-width font at that size.
   */
  @NotNull
  @Override
  public Font createFont(@NotNull Display display) {
    // A null name falls back to Monospace on Linux and Courier New elsewhere. A new Font is made
    // on every call, so the caller owns it and must dispose it.
    final String name = fontName != null ? fontName : Platform.isLinux() ? "Monospace" : "Courier New";
    return new Font(display, name, fontSize, SWT.NONE);
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeString("fontName", fontName);
    writer.writeInt("fontSize", fontSize);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) {
    // The current values serve as defaults, so keys missing from the stored settings leave the
    // fields as they were: 10 points and no name on a fresh object.
    fontName = reader.readString("fontName", fontName);
    fontSize = reader.readInt("fontSize", fontSize);
  }
}
