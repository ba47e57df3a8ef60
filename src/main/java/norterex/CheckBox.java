/*
 * Wraps an SWT check button and copies its checked and enabled state into fields, so both can
 * still be read after the widget is disposed. A user toggle updates the field, sets changed,
 * pushes the new state to the registered dependencies and then notifies listeners. setSelected
 * does the same but leaves changed alone and tells no listener. Dependencies are other boxes that
 * this box enables while it is checked and disables otherwise.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import java.util.ArrayList;
import java.util.List;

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
 * A check box with its text. Listeners are told each time the user toggles it; its state can
 * still be read after the dialog closed.
 */
public final class CheckBox implements CommandEvent {

  private final Button button;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  private final List<CheckBoxDependency> dependencies = new ArrayList<CheckBoxDependency>();
  /**
   * Mirror of the button's selection, kept current by the selection listener, setSelected and the
   * dispose listener; it is read instead of the button once the button is disposed.
   */
  private boolean selected;
  private boolean enabled = true;
  /**
   * Set only by a user toggle and never cleared; setSelected does not touch it.
   */
  private boolean changed;

  public CheckBox(@NotNull String text, @NotNull Composite parent) {
    button = new Button(parent, SWT.CHECK);
    button.setText(text);
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        selected = button.getSelection();
        changed = true;
        updateDependencies();
        fireChanged();
      }
    });
    button.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // Copies the last state while the widget still answers, because SWT getters throw on a
        // disposed widget.
        selected = button.getSelection();
        enabled = button.getEnabled();
      }
    });
  }

  /**
   * @param hint explains the option (for example why it is disabled); its text may be set later
   */
  public CheckBox(@NotNull String text, @NotNull LabelFactory hint, @NotNull Composite parent) {
    this(text, parent);
    hint.attach(button);
  }

  @NotNull
  public Control getControl() {
    return button;
  }

  @NotNull
  public Button getButton() {
    return button;
  }

  /** Whether the box is checked; once it is disposed, whether it was checked then. */
  public boolean isSelected() {
    return button.isDisposed() ? selected : button.getSelection();
  }

  /** Checks or clears the box, without telling the listeners. */
  public void setSelected(boolean selected) {
    this.selected = selected;
    button.setSelection(selected);
    updateDependencies();
  }

  /** Whether the user toggled the box since it was created. */
  public boolean isChanged() {
    return changed;
  }

  public boolean isEnabled() {
    return button.isDisposed() ? enabled : button.getEnabled();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    button.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    button.setVisible(visible);
  }

  public void setFocus() {
    button.setFocus();
  }

  /** Adds a listener that is told each time the user toggles the box. */
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable this box with the other controls it holds. */
  public void addFilter(@NotNull AccountFilter filter) {
    filter.register(button);
  }

  /** Lets dependency follow whether this box is checked, from now on. */
  void addDependency(@NotNull CheckBoxDependency dependency) {
    dependencies.add(dependency);
    // Brings the dependent in line at once, so a box linked while its master is cleared starts out
    // disabled.
    dependency.update(isSelected());
  }

  private void updateDependencies() {
    for (CheckBoxDependency dependency : dependencies) {
      // Uses the field rather than isSelected; both callers set the field just before calling
      // this.
      dependency.update(selected);
    }
  }

  private void fireChanged() {
    // Iterates over a copy, so a listener that adds listeners while being notified does not cause
    // a ConcurrentModificationException.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }
}
