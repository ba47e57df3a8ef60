/*
 * Collects what text components read to draw themselves: a per-display panel factory and listener
 * registration for later changes, on top of the comparison options it extends.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * The settings of the text components (colours, fonts, styles, size and highlighting) with the
 * configuration their external processes run with; listeners are given the settings again when
 * they change.
 */
public interface TextViewSettings extends ComparisonOptions {
  ColorScheme getColors();

  FontScheme getFonts();

  StyleScheme getStyles();

  int getSize();

  HighlightSettings getDefaults();

  TextPanel createPanel(Display display);

  void addListener(TextListener listener);

  void removeListener(TextListener listener);

  Config2 getConfig();
}
