/*
 * Builds a two-column panel with a label and a password Text, and tracks a stored flag and a copy
 * of the value beside the text. Changes made from code go through setValue, which raises updating
 * so that the Modify listener keeps the stored flag; only typed edits clear it. Every Modify,
 * typed or not, notifies the listeners with the field itself. The copied value and the enabled
 * flag let getText and isEnabled answer after the widget is disposed.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password field with its label. It can show that a secret is already stored without holding
 * it: the field stays empty with a note, and counts as stored until the user types a new secret.
 * Its listeners are told of each edit, with the field as the event.
 */
public final class SecretField implements CommandEvent {

  /**
   * Shown as the Text's message (its placeholder) while the field is stored, and cleared
   * otherwise.
   */
  private static final String STORED_HINT = "(stored)";

  private final Composite panel;
  private final Text text;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  private boolean stored;
  /**
   * True only inside setValue, so the Modify that setValue triggers is not taken as typing.
   */
  private boolean updating;
  /**
   * The last text seen by the Modify listener, kept so getText can answer after disposal.
   */
  private String value = "";
  private boolean enabled = true;

  public SecretField(@NotNull String labelText, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    // Two columns with no margins, so the panel adds no space around the label and the text.
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    Label label = new Label(panel, SWT.NONE);
    label.setText(labelText);
    text = new Text(panel, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
    // The text grabs the extra horizontal space; the label keeps its own size.
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    text.addListener(SWT.Modify, e -> {
      value = text.getText();
      if (!updating) {
        // A typed secret replaces the stored one.
        setStored(false);
      }
      fireChanged();
    });
    // Captured at disposal because the widget can no longer be queried afterwards.
    text.addListener(SWT.Dispose, e -> enabled = text.getEnabled());
  }

  /** Whether the field stands for the stored secret rather than a typed one. */
  public boolean isStored() {
    return stored;
  }

  /** Empties the field and marks the secret as stored. */
  public void showStored() {
    setValue("");
    // Listeners notified by the emptying still see the old stored flag, because setStored runs
    // afterwards and fires nothing.
    setStored(true);
  }

  /** The typed secret, or null when the field is empty. */
  @Nullable
  public String getText() {
    String result = text.isDisposed() ? value : text.getText();
    // An empty text maps to null, so a stored field with no typed secret gives null.
    return result.isEmpty() ? null : result;
  }

  /** Shows the secret, or empties the field for null; the field no longer counts as stored. */
  public void setText(@Nullable String secret) {
    setValue(secret != null ? secret : "");
    setStored(false);
  }

  /** Lets filter give the field's label a mnemonic with the other controls it holds. */
  public void applyStyle(@NotNull AccountFilter filter) {
    filter.register(text);
  }

  @NotNull
  public Text getWidget() {
    return text;
  }

  /** The panel holding the label and the text, to be placed by the caller's layout. */
  @NotNull
  @Override
  public Control getControl() {
    return panel;
  }

  @Override
  public boolean isEnabled() {
    return text.isDisposed() ? enabled : text.getEnabled();
  }

  @Override
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  private void setValue(@NotNull String secret) {
    updating = true;
    try {
      // The finally block resets the flag even if setText throws, so later edits still count as
      // typed.
      text.setText(secret);
    }
    finally {
      updating = false;
    }
  }

  private void setStored(boolean stored) {
    this.stored = stored;
    // Setting the message rather than the text keeps getText empty while the hint shows.
    text.setMessage(stored ? STORED_HINT : "");
  }

  private void fireChanged() {
    // Iterating over a copy lets a listener add listeners while it is being notified without
    // breaking the loop.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
