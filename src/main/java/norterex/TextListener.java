package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A text component that follows the text settings: it is given the settings when it registers
 * and again, followed by a refresh, each time they change.
 */
public interface TextListener {

  /** Takes over the colours, fonts, styles and size of the settings. */
  void apply(@NotNull TextViewSettings settings);

  /** Redraws the component with the settings it was given last. */
  void refresh();
}
