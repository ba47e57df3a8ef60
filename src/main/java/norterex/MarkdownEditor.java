/*
 * Builds a Label and a StyledText in the caller's composite and passes every modification of the
 * text on to the registered CommandListeners. The StyledText overrides computeSize so that a
 * preferred size can fill any dimension the layout leaves free. The text can be read trimmed to
 * null through getText or raw through getSourceText, and setText maps null to empty. Enabling or
 * disabling affects both the label and the text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled multi-line text field for a message, comment or description, written as markdown.
 * The label and the text are placed by the caller's layout, the label above the text. Its
 * listeners are told of each edit, with the field as the event.
 */
public final class MarkdownEditor implements CommandEvent {

  private final Label label;
  private final StyledText text;
  /**
   * Listeners run in the order they were added; a listener added twice is told twice.
   */
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  /**
   * Null until setPreferredSize is called; while null, computeSize keeps SWT's own result.
   */
  @Nullable
  private Point preferredSize;

  /**
   * @param wrap whether long lines wrap; else the text scrolls sideways
   */
  public MarkdownEditor(@NotNull String labelText, boolean wrap, @NotNull Composite parent) {
    label = new Label(parent, SWT.NONE);
    label.setText(labelText);
    text = new StyledText(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (wrap ? SWT.WRAP : SWT.H_SCROLL)) {
      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        final Point size = super.computeSize(wHint, hHint, changed);
        if (preferredSize != null) {
          // Each axis is replaced only when its hint is SWT.DEFAULT: with 300 x 75 preferred and
          // hints (200, SWT.DEFAULT), SWT's width is kept and the height becomes 75.
          size.x = wHint == SWT.DEFAULT ? preferredSize.x : size.x;
          size.y = hHint == SWT.DEFAULT ? preferredSize.y : size.y;
        }
        return size;
      }
    };
    text.addListener(SWT.Modify, e -> fireChanged());
  }

  @NotNull
  public Label getLabel() {
    return label;
  }

  /** The text control, to be placed by the caller's layout under the label. */
  @NotNull
  @Override
  public Control getControl() {
    return text;
  }

  /** The text, or null when nothing but blanks was entered. */
  @Nullable
  public String getText() {
    final String value = text.getText();
    // Example: "  " gives null, while " a " is returned with its blanks.
    return value.trim().isEmpty() ? null : value;
  }

  /** The text as entered, blanks included; empty when nothing was entered. */
  @NotNull
  public String getSourceText() {
    return text.getText();
  }

  public void setText(@Nullable String value) {
    text.setText(value != null ? value : "");
  }

  public void setTitle(@NotNull String title) {
    label.setText(title);
  }

  /** The size the text asks for when the layout leaves it free, e.g. 300 x 75 pixels. */
  public void setPreferredSize(@NotNull Point size) {
    preferredSize = size;
  }

  @Override
  public boolean isEnabled() {
    return text.getEnabled();
  }

  public void setEnabled(boolean enabled) {
    // isEnabled reads only the text, so the label just follows it here.
    label.setEnabled(enabled);
    text.setEnabled(enabled);
  }

  public void focus() {
    text.setFocus();
  }

  /** Adds a listener that is told of each edit. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable this field with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    filter.register(text);
  }

  /** Ends the setup: lays the label and the text out in their parent. */
  public void finish() {
    // layout(true) drops cached sizes, so the preferred size from the computeSize override takes
    // effect.
    text.getParent().layout(true);
  }

  /** Tells the listeners again, as after an edit, so that what shows the text follows it. */
  public void refresh() {
    fireChanged();
  }

  private void fireChanged() {
    // Iterating over a copy lets a listener add listeners during a notification without disturbing
    // the loop.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
