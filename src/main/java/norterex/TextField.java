/*
 * Builds a panel with an optional label and a single-line Text. It mirrors the widget's text and
 * enabled state into fields on every change and at disposal, so getText and isEnabled keep
 * answering after the dialog closes. Every Modify event of the widget, from typing or from
 * setText, reaches the listeners with the field as the event. Validation is limited to the
 * required flag, read through getError.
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
 * A single-line text field with its label (none for a null or empty label). Its listeners are
 * told of each edit, with the field as the event; its text can still be read after the dialog
 * closed.
 */
public final class TextField implements CommandEvent {

  private final Composite panel;
  @Nullable
  private final String labelText;
  private final Text text;
  private final boolean required;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  /**
   * The last text the Modify listener saw; it is read only once the widget is disposed.
   */
  private String value = "";
  /**
   * Set by setEnabled, and overwritten at disposal with the widget's state at that moment, which
   * takes disabled ancestors into account.
   */
  private boolean enabled = true;

  /**
   * @param required whether the field must not be left empty
   */
  public TextField(@Nullable String labelText, boolean required, @NotNull Composite parent) {
    this.labelText = labelText;
    this.required = required;
    panel = new Composite(parent, SWT.NONE);
    boolean labelled = labelText != null && !labelText.isEmpty();
    // One column without a label, so the Text fills the row alone.
    GridLayout layout = new GridLayout(labelled ? 2 : 1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    if (labelled) {
      Label label = new Label(panel, SWT.NONE);
      label.setText(labelText);
    }
    text = new Text(panel, SWT.SINGLE | SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Caching in the Modify listener keeps value current even for changes made through setText.
    text.addListener(SWT.Modify, e -> {
      value = text.getText();
      fireChanged();
    });
    text.addListener(SWT.Dispose, e -> enabled = text.isEnabled());
  }

  /** A field that may be left empty. */
  @NotNull
  public static TextField create(@Nullable String labelText, @NotNull Composite parent) {
    return new TextField(labelText, false, parent);
  }

  /** The text as entered, empty when nothing was entered. */
  @NotNull
  public String getText() {
    // Before disposal the widget is asked directly; afterwards the cached value stands in for it.
    return text.isDisposed() ? value : text.getText();
  }

  /** The text as entered, or null when the field is empty. */
  @Nullable
  public String getTextOrNull() {
    String result = getText();
    return result.isEmpty() ? null : result;
  }

  /** The text without surrounding blanks, or null when nothing but blanks was entered. */
  @Nullable
  public String getNonEmptyValue() {
    // Trims before the empty check, so "  " gives null and " a " gives "a".
    String result = getText().trim();
    return result.isEmpty() ? null : result;
  }

  /** Shows the text, or empties the field for null; listeners hear of the change. */
  public void setText(@Nullable String value) {
    text.setText(value != null ? value : "");
  }

  public boolean isRequired() {
    return required;
  }

  /** What is wrong with the entered text: a required field left empty; else null. */
  @Nullable
  public String getError() {
    if (required && getNonEmptyValue() == null) {
      // The label, as given, starts the message: label "Name:" gives "Name: must not be empty.",
      // and no label gives "The field must not be empty.".
      return (labelText != null && !labelText.isEmpty() ? labelText : "The field") + " must not be empty.";
    }
    return null;
  }

  public void selectAll() {
    text.selectAll();
  }

  /** Selects the characters from start up to end. */
  public void select(int start, int end) {
    text.setSelection(start, end);
  }

  /** Makes the text wide enough for about this many characters. */
  public void setWidthInChars(int chars) {
    GC gc = new GC(text);
    try {
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      // The width hint is chars times the average character width of the current font, e.g. 20
      // chars at 7 px give 140 px; the GC only measures and is disposed at once.
      data.widthHint = chars * gc.getFontMetrics().getAverageCharWidth();
      text.setLayoutData(data);
    } finally {
      gc.dispose();
    }
  }

  /** Shows hint in the empty field, telling what to enter. */
  public void setHint(@Nullable String hint) {
    text.setMessage(hint != null ? hint : "");
  }

  public void setFocus() {
    text.setFocus();
  }

  /** Whether the text takes input: disabled with its panel too, which a group of a radio button enables. */
  public boolean isEnabled() {
    // Control.isEnabled is false when any ancestor is disabled, unlike the flag that setEnabled
    // stores.
    return text.isDisposed() ? enabled : text.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    text.setEnabled(enabled);
  }

  /** Drops the listeners added so far, so that the next one added is the only one told of edits. */
  public void reset() {
    listeners.clear();
  }

  /** Adds a listener that is told of each edit. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable this field with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    filter.register(text);
  }

  @NotNull
  public Text getTextWidget() {
    return text;
  }

  /** The panel holding the label and the text, to be placed by the caller's layout. */
  @NotNull
  @Override
  public Control getControl() {
    return panel;
  }

  private void fireChanged() {
    // Iterates over a copy, so listeners may add listeners or call reset while being told.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
