/*
 * Describes one command-table action through chained setters and applies it to an ActionItem. The
 * accelerator is kept as one int, the key code or'ed with the modifiers, and becomes an
 * Accelerator only in applyTo. The four-argument form picks the macOS or the other key pair by a
 * platform check.
 */
package norterex;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.AcceleratorKind;
import com.miratra.core.gui.KeyStroke;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The registration of an action in a command table: its key, menu text and description, and the
 * accelerator and tool bar icon that callers chain onto it.
 */
public final class ActionEntry {
  @NotNull
  private final ActionKey key;
  @NotNull
  private final String text;
  @NotNull
  private final String description;
  /**
   * Key code or'ed with modifiers; 0 means none, and applyTo then leaves the action's accelerator
   * untouched.
   */
  private int accelerator;
  @Nullable
  private Image icon;
  @Nullable
  private String toolBarText;

  public ActionEntry(@NotNull ActionKey key, @NotNull String text, @NotNull String description) {
    this.key = key;
    this.text = text;
    this.description = description;
  }

  /**
   * A key code of 0 leaves the action without accelerator.
   */
  @NotNull
  public ActionEntry withAccelerator(int keyCode, int modifiers) {
    // Example: key code 0 with any modifiers stores 0, so modifiers alone never become an
    // accelerator; a later call overwrites an earlier one.
    accelerator = keyCode == 0 ? 0 : keyCode | modifiers;
    return this;
  }

  /**
   * The first key and modifiers apply on macOS, the second everywhere else.
   */
  @NotNull
  public ActionEntry withAccelerator(int macKeyCode, int macModifiers, int keyCode, int modifiers) {
    return Platform.isMacOs() ? withAccelerator(macKeyCode, macModifiers) : withAccelerator(keyCode, modifiers);
  }

  @NotNull
  public ActionEntry setShortcut(@NotNull KeyStroke stroke) {
    // Both stroke methods reduce a KeyStroke to its key code and modifiers and go through
    // withAccelerator, so they share its zero rule.
    return withAccelerator(stroke.getKeyCode(), stroke.getModifiers());
  }

  /**
   * The first stroke applies on macOS, the second everywhere else.
   */
  @NotNull
  public ActionEntry setShortcuts(@NotNull KeyStroke macStroke, @NotNull KeyStroke stroke) {
    return withAccelerator(macStroke.getKeyCode(), macStroke.getModifiers(), stroke.getKeyCode(), stroke.getModifiers());
  }

  @NotNull
  public ActionEntry withIcon(@Nullable Image icon) {
    this.icon = icon;
    return this;
  }

  @NotNull
  public ActionEntry withIcon(@Nullable Image icon, @NotNull String toolBarText) {
    this.toolBarText = toolBarText;
    return withIcon(icon);
  }

  /**
   * Gives the action the text and description registered here, and the accelerator and icon where
   * they are set.
   */
  public void applyTo(@NotNull ActionItem action) {
    action.setText(text);
    action.setDescription(description);
    // Text and description are always set, accelerator and icon only when present, so applying an
    // entry without them keeps what the action already had.
    if (accelerator != 0) {
      action.setAccelerator(Accelerator.create(accelerator, AcceleratorKind.KEY));
    }
    if (icon != null) {
      action.setImage(icon);
    }
  }
}
