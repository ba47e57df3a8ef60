/*
 * Wraps controls, fields, dialogs and check boxes as FormItem and keeps a group of items enabled
 * exactly while one check box or radio button is selected. group sets the state once at once, then
 * again on every change event. Check box items are not enabled by the listener; instead they are
 * linked as dependents of the group's box through CheckBoxDependencies. All state lives in the
 * listeners each group call registers, so calling group twice on one button adds a second
 * listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Ties the fields of a form to the check box or radio button they belong to: the fields can only
 * be changed while their option is chosen.
 */
public final class FormUtil {
  private FormUtil() {
  }

  @NotNull
  public static FormItem item(@NotNull CheckBox box) {
    return new CheckBoxItem(box);
  }

  @NotNull
  public static FormItem item(@NotNull final Control control) {
    return new FormItem() {
      @Override
      public void setEnabled(boolean enabled) {
        // SWT throws when a disposed widget is used, so a state change that arrives after the
        // control is gone is dropped.
        if (!control.isDisposed()) {
          control.setEnabled(enabled);
        }
      }
    };
  }

  @NotNull
  public static FormItem item(@NotNull final ProviderField field) {
    return new FormItem() {
      @Override
      public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
      }
    };
  }

  @NotNull
  public static FormItem item(@NotNull final PathSelectionDialog field) {
    return new FormItem() {
      @Override
      public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
      }
    };
  }

  /**
   * The items follow the box: enabled while it is checked, also when it is checked by the
   * program.
   */
  public static void group(@NotNull final CheckBox box, @NotNull FormItem[] items) {
    final List<FormItem> others = new ArrayList<FormItem>();
    for (FormItem item : items) {
      // Only items built by item(CheckBox) are recognised here; any other FormItem that wraps a
      // box is enabled directly, like a plain field.
      if (item instanceof CheckBoxItem) {
        CheckBoxDependencies.link(box, new CheckBoxDependency[]{CheckBoxDependencies.dependent(((CheckBoxItem)item).box)});
      } else {
        others.add(item);
      }
    }
    box.addListener(new CommandListener() {
      @Override
      public void onCommand(@NotNull CommandEvent event) {
        update(others, box.isSelected());
      }
    });
    // Sets the starting state, so the fields of an unchecked box are disabled before any command
    // arrives.
    update(others, box.isSelected());
  }

  /**
   * The items follow the button: enabled while it is selected. Its group tells the button of each
   * change, also when another button of the group is selected.
   */
  public static void group(@NotNull final RadioButton button, @NotNull final FormItem[] items) {
    button.getControl().addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        update(Arrays.asList(items), button.isSelected());
      }
    });
    // Same starting sync as for check boxes; Arrays.asList wraps the array, so later changes to it
    // show in the listener.
    update(Arrays.asList(items), button.isSelected());
  }

  private static void update(@NotNull List<FormItem> items, boolean enabled) {
    for (FormItem item : items) {
      item.setEnabled(enabled);
    }
  }

  /** A check box item; in a check box's group it follows the box through its dependencies. */
  private static final class CheckBoxItem implements FormItem {
    final CheckBox box;

    CheckBoxItem(@NotNull CheckBox box) {
      this.box = box;
    }

    @Override
    public void setEnabled(boolean enabled) {
      box.setEnabled(enabled);
    }
  }
}
