/*
 * Static helpers that look a text up through Messages and, for labels, hand the translated text to
 * WindowSupport.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Puts user interface texts into the current language, alone or as the text of a new label.
 */
public final class Translator {
  /**
   * No instances are made; only the static methods are used.
   */
  private Translator() {
  }

  @NotNull
  public static String translate(@NotNull String text) {
    return Messages.get(text);
  }

  @NotNull
  public static Label createLabel(@NotNull String text, @NotNull Composite parent) {
    // The text is translated before the label is made, so the parent receives a label already in
    // the current language.
    return WindowSupport.createLabel(translate(text), parent);
  }
}
