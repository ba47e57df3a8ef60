/*
 * Builds a two-column panel with no margins, holding a label and a masked Text, and tracks whether
 * the field still stands for the stored password. Typing reaches the Modify listener. setText and
 * clear raise the updating flag so that listener stays silent; each then sets the unchanged flag
 * and notifies the listeners exactly once itself.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a password, shown masked. A field that is cleared stands for the password
 * already stored: it is empty and unchanged until the user types. Its listeners are told of each
 * edit, with the field as the event.
 */
public final class PasswordField implements CommandEvent {

  private final Composite panel;
  private final Text text;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  /**
   * True only after clear and until the next edit of any kind; false on a new field.
   */
  private boolean unchanged;
  /**
   * Set while the code itself changes the text, so the Modify listener ignores that change.
   */
  private boolean updating;

  public PasswordField(@NotNull String labelText, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    Label label = new Label(panel, SWT.NONE);
    label.setText(labelText);
    text = new Text(panel, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    text.addListener(SWT.Modify, e -> {
      if (!updating) {
        unchanged = false;
        fireChanged();
      }
    });
  }

  /** The typed password, or null when nothing was typed. */
  @Nullable
  public String getText() {
    String value = text.getText();
    // After clear this gives null, and isEmpty then tells that the stored password stays in use.
    return value.isEmpty() ? null : value;
  }

  /** Shows the password, or empties the field for null; either way the field counts as changed. */
  public void setText(@Nullable String value) {
    updating = true;
    try {
      text.setText(value != null ? value : "");
    } finally {
      // Reset in finally, so the flag is cleared even if setText throws, and later typing is still
      // noticed.
      updating = false;
    }
    unchanged = false;
    fireChanged();
  }

  /** Empties the field, which then stands for the stored password until the user types. */
  public void clear() {
    updating = true;
    try {
      text.setText("");
    } finally {
      updating = false;
    }
    unchanged = true;
    fireChanged();
  }

  /** Whether the field still stands for the stored password: cleared, and nothing typed since. */
  public boolean isEmpty() {
    // Not the same as empty text: a field emptied by typing or by setText(null) reports false.
    return unchanged;
  }

  /** Makes the text wide enough for about this many characters. */
  public void setWidthInChars(int chars) {
    GC gc = new GC(text);
    try {
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      // For example, 20 chars at an average width of 7 pixels gives a width hint of 140.
      data.widthHint = chars * gc.getFontMetrics().getAverageCharWidth();
      text.setLayoutData(data);
    } finally {
      // A GC holds a native resource, so it is disposed even when measuring fails.
      gc.dispose();
    }
  }

  public void focus() {
    text.setFocus();
  }

  /** Adds a listener that is told each time the password changes. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable this field with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    // Only the text is registered; the label is left as it is.
    filter.register(text);
  }

  /** The panel holding the label and the text, to be placed by the caller's layout. */
  @NotNull
  @Override
  public Control getControl() {
    return panel;
  }

  @Override
  public boolean isEnabled() {
    return text.isEnabled();
  }

  private void fireChanged() {
    // Iterates over a copy, so a listener can add listeners while being notified without a
    // ConcurrentModificationException.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
