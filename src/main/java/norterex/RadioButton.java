/*
 * Wraps an SWT radio button so that dialogs can read, select, enable and watch it. A selection
 * listener turns each change to the selected state into command events for the listeners, and a
 * dispose listener copies the final state into a field that isSelected reads afterwards.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.RadioGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button of a {@link RadioGroup}: selecting it clears the other buttons of the group.
 * Listeners are told each time it becomes selected; its selection can still be read after the
 * dialog closed.
 */
public final class RadioButton implements CommandEvent {

  private final Button button;
  private final RadioGroup group;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  /**
   * Meaningful only once the button is disposed; before that the widget holds the state.
   */
  private boolean selected;

  public RadioButton(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
    this.group = group;
    button = new Button(parent, SWT.RADIO);
    button.setText(text);
    group.add(button);
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // SWT also fires a selection event on the button that loses the selection, so this passes
        // on only the one that gains it.
        if (button.getSelection()) {
          fireChanged();
        }
      }
    });
    button.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // Read while the widget still exists, since getSelection can't be called after disposal.
        selected = button.getSelection();
      }
    });
  }

  /**
   * @param hint explains the choice (for example why it is disabled); its text may be set later
   */
  public RadioButton(@NotNull String text, @NotNull RadioGroup group, @NotNull LabelFactory hint, @NotNull Composite parent) {
    this(text, group, parent);
    hint.attach(button);
  }

  /** Enables or disables all the given buttons. */
  public static void setEnabled(boolean enabled, @NotNull RadioButton... buttons) {
    for (RadioButton button : buttons) {
      button.setEnabled(enabled);
    }
  }

  @Override
  @NotNull
  public Control getControl() {
    return button;
  }

  /** Whether the button is selected; once it is disposed, whether it was selected then. */
  public boolean isSelected() {
    return button.isDisposed() ? selected : button.getSelection();
  }

  /** Selects this button and clears the others of its group; listeners hear of the change. */
  public void select() {
    group.select(button);
  }

  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  @Override
  public boolean isEnabled() {
    return button.isEnabled();
  }

  public void setFocus() {
    button.setFocus();
  }

  /** Adds a listener that is told each time this button becomes selected. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable this button with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    filter.register(button);
  }

  private void fireChanged() {
    // Loops over a copy so that a listener may add listeners while being told, without a
    // ConcurrentModificationException.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
