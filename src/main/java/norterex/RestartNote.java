/*
 * Colors a restart footnote red while a marked option differs from its loaded value or a restart
 * was already pending. createControl scans the parent's existing children for marked options and
 * listens to their Selection events. load takes a snapshot of their states and reads the pending
 * flag, and save writes that flag back, ORed with any change. createControl must run before load,
 * and load must run before any change counts.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The footnote of a page's options that take effect only after a restart; those options carry the
 * marker in their text (a check box's own text, or the label placed just before a combo). The note
 * is shown in red while a restart is pending: once the user changes such an option from the value
 * it was loaded with, and after such a change was applied, until the program restarts.
 */
final class RestartNote {
  private final List<Control> markedOptions = new ArrayList<Control>();
  /**
   * Parallel to markedOptions: entry i is option i's state at the last load, and the list stays
   * empty until load runs.
   */
  private final List<Object> loadedStates = new ArrayList<Object>();
  private Label label;
  private boolean pending;

  /**
   * Must be called after the marked options were created in parent.
   */
  @NotNull
  public Control createControl(@NotNull String marker, @NotNull String text, @NotNull Composite parent) {
    collectMarkedOptions(marker, parent);
    for (Control option : markedOptions) {
      // Every selection recomputes the color, so the note turns red, or back, as soon as the user
      // changes a marked option.
      option.addListener(SWT.Selection, event -> updateNote());
    }
    label = WindowSupport.createLabel(text, parent);
    return label;
  }

  /** Lets filter give the note its mnemonic with the page's other controls. */
  public void register(@NotNull AccountFilter filter) {
    filter.register(label);
  }

  /**
   * Must be called after the options were set to their stored values, which count as unchanged.
   */
  public void load(@NotNull RestartSettings settings) {
    pending = settings.isRestartPending();
    loadedStates.clear();
    for (Control option : markedOptions) {
      loadedStates.add(getState(option));
    }
    updateNote();
  }

  public void save(@NotNull RestartSettings settings) {
    // Once a restart is pending it stays pending: a change that was applied and later reverted
    // does not clear the flag.
    settings.setRestartPending(pending || isChanged());
  }

  private void collectMarkedOptions(@NotNull String marker, @NotNull Composite parent) {
    final Control[] children = parent.getChildren();
    for (int i = 0; i < children.length; i++) {
      final Control child = children[i];
      // A button is marked by its own text. A marked label marks the control right after it, but
      // only if that control has a state, so a label before a combo counts and one before a text
      // field is skipped.
      if (child instanceof Button && ((Button)child).getText().contains(marker)) {
        markedOptions.add(child);
      }
      else if (child instanceof Label && ((Label)child).getText().contains(marker) && i + 1 < children.length
               && getState(children[i + 1]) != null) {
        markedOptions.add(children[i + 1]);
      }
      else if (child instanceof Composite) {
        collectMarkedOptions(marker, (Composite)child);
      }
    }
  }

  private boolean isChanged() {
    // The loop is bounded by both lists, so before load nothing counts as changed; a disposed
    // option, whose state is null, counts as unchanged.
    for (int i = 0; i < markedOptions.size() && i < loadedStates.size(); i++) {
      final Object state = getState(markedOptions.get(i));
      // Example: a check box loaded as true and now cleared gives false, which differs, so a
      // restart is due; for a combo the selection indexes are compared.
      if (state != null && !state.equals(loadedStates.get(i))) {
        return true;
      }
    }
    return false;
  }

  private void updateNote() {
    if (label != null && !label.isDisposed()) {
      // A null foreground restores the label's default color.
      label.setForeground(pending || isChanged() ? label.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
    }
  }

  /** The value the user sets in option; null for a disposed control or one without such a value. */
  @Nullable
  private static Object getState(@NotNull Control option) {
    if (option.isDisposed()) {
      return null;
    }
    if (option instanceof Button) {
      return ((Button)option).getSelection();
    }
    if (option instanceof Combo) {
      return ((Combo)option).getSelectionIndex();
    }
    return null;
  }
}
