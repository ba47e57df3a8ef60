/*
 * Accessor contract for the current text preferences. Only getDefaults may return null, so callers
 * must handle missing highlighting defaults. Scheme joins the colour and font schemes and adds the
 * styles and the font size.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the current text component preferences that the text settings hand out: the scheme of
 * colours, fonts and styles with its size, the highlighting defaults, the kind of panel to create
 * and the settings that the listeners are given.
 */
public interface TextHolder {

  @NotNull
  Scheme getScheme();

  @Nullable
  HighlightSettings getDefaults();

  /** The panel of the chosen kind, from which the settings create one for each display. */
  @NotNull
  TextPanel getPanel();

  @NotNull
  TextViewSettings getSettings();

  /**
   * The colours and fonts of the text components, with their styles and font size.
   */
  interface Scheme extends ColorScheme, FontScheme {
    @NotNull
    StyleScheme getStyles();

    int getSize();
  }
}
