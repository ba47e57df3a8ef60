/*
 * Builds an SWT group with a title and two radio buttons, and presents them as a single yes/no
 * option. create makes the group and sets the starting answer. After that, isSelected reads the
 * first button and setSelected writes both, so exactly one of them is checked whenever they are
 * set through this class. Each button's selection handler walks a copy of the listeners, so a
 * listener may add another while it is being told.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;

/**
 * A titled pair of radio buttons for a yes/no option, such as creating a merge commit or a simple
 * one: selected means the first answer is picked. Listeners are told each time the user picks
 * the other answer.
 */
public final class MergeOptionGroup implements CommandEvent {
  private final Group panel;
  private final Button first;
  private final Button second;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();

  private MergeOptionGroup(@NotNull String title, @NotNull String firstLabel, @NotNull String secondLabel, @NotNull Composite parent) {
    panel = new Group(parent, SWT.NONE);
    panel.setText(title);
    // One column, so the two buttons stack vertically.
    panel.setLayout(new GridLayout(1, false));
    first = createButton(firstLabel);
    second = createButton(secondLabel);
  }

  /**
   * @param selected whether the first answer is picked at the start
   */
  @NotNull
  public static MergeOptionGroup create(@NotNull String title, @NotNull String firstLabel, @NotNull String secondLabel, boolean selected,
                                        @NotNull Composite parent) {
    final MergeOptionGroup group = new MergeOptionGroup(title, firstLabel, secondLabel, parent);
    // The constructor leaves both buttons unchecked; this call gives exactly one of them the
    // selection.
    group.setSelected(selected);
    return group;
  }

  public boolean isSelected() {
    return first.getSelection();
  }

  public void setSelected(boolean selected) {
    first.setSelection(selected);
    second.setSelection(!selected);
  }

  public void setEnabled(boolean enabled) {
    first.setEnabled(enabled);
    second.setEnabled(enabled);
  }

  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets filter enable and disable both buttons with the other controls it holds. */
  public void bindButton(@NotNull AccountFilter filter) {
    filter.register(first);
    filter.register(second);
  }

  @Override
  @NotNull
  public Control getControl() {
    return panel;
  }

  @Override
  public boolean isEnabled() {
    // Counts as enabled while either button is, which covers buttons enabled or disabled one at a
    // time through the filter from bindButton.
    return first.isEnabled() || second.isEnabled();
  }

  @NotNull
  private Button createButton(@NotNull String label) {
    final Button button = new Button(panel, SWT.RADIO);
    button.setText(label);
    // Both buttons of the pair send an event when it changes; only the newly selected one tells.
    button.addListener(SWT.Selection, event -> {
      if (button.getSelection()) {
        for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
          listener.onCommand(this);
        }
      }
    });
    return button;
  }
}
