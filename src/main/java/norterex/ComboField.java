/*
 * Builds a two-column panel of a label and a drop-down combo, and passes every change of the
 * combo's text on to its listeners, with the field itself as the event. Setting suggestions keeps
 * the text the user had entered, and getText and getValidText report an empty field as null.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field with a drop-down of suggestions (tag names, URLs, ...): the user may pick
 * one or type any text. Its listeners are told of each edit and pick, with the field as the event.
 */
public final class ComboField implements CommandEvent {

  private final Composite panel;
  private final Label label;
  private final Combo combo;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();

  public ComboField(@NotNull String labelText, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    // Zero margins let the panel line up with neighbouring controls in the caller's layout, while
    // the combo takes the spare width.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    label = new Label(panel, SWT.NONE);
    label.setText(labelText);
    combo = new Combo(panel, SWT.DROP_DOWN);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Every Modify event, whether from typing or picking, reaches the listeners.
    combo.addListener(SWT.Modify, e -> fireChanged());
  }

  /**
   * Offers items as suggestions, by their string form; showAll lets the drop-down show every item
   * at once rather than scroll.
   */
  public void setItems(@NotNull List<?> items, boolean showAll) {
    String[] texts = new String[items.size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = String.valueOf(items.get(i));
    }
    // The current text is saved and put back, so replacing the suggestions keeps what the user
    // entered.
    String text = combo.getText();
    combo.setItems(texts);
    combo.setText(text);
    if (showAll && texts.length > 0) {
      combo.setVisibleItemCount(texts.length);
    }
  }

  /** Puts the first suggestion into the field, if there is one. */
  public void selectFirst() {
    if (combo.getItemCount() > 0) {
      combo.select(0);
      // Listeners are told of the pick at once; an empty combo selects nothing and tells no one.
      fireChanged();
    }
  }

  /** The text as typed or picked, or null when the field is empty. */
  @Nullable
  public String getText() {
    String text = combo.getText();
    // Blanks are kept here, so "  " comes back as it is; getValidText trims instead.
    return text.isEmpty() ? null : text;
  }

  public void setText(@Nullable String text) {
    combo.setText(text != null ? text : "");
  }

  /** The text without surrounding blanks, or null when nothing but blanks was entered. */
  @Nullable
  public String getValidText() {
    String text = combo.getText().trim();
    return text.isEmpty() ? null : text;
  }

  /** A field that is not editable takes no input. */
  public void setEditable(boolean editable) {
    // Disabling the combo also blocks picking, and isEnabled then reports false.
    combo.setEnabled(editable);
  }

  /** Adds a listener that is told of each edit and pick. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  public void focus() {
    combo.setFocus();
  }

  @NotNull
  public Label getLabel() {
    return label;
  }

  /** The panel holding the label and the combo, to be placed by the caller's layout. */
  @NotNull
  @Override
  public Control getControl() {
    return panel;
  }

  @Override
  public boolean isEnabled() {
    return combo.isEnabled();
  }

  private void fireChanged() {
    // A copy is iterated, so a listener may add listeners while it is being told without a
    // ConcurrentModificationException.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
