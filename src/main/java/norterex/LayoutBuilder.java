/*
 * Builds a horizontal grid row with no margins, where each control added takes a new column in the
 * order of the calls. Buttons stay tied to their action: a property listener copies the action's
 * text, tool tip, image, enabled state, visibility and selection onto the button, and a press
 * writes the selection back into the action and runs it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a dialog's button row: a row of buttons, check boxes and labels in the order they are
 * added, each button showing its {@link ActionItem} (text, tool tip, image, enabled state) and
 * running it when pressed.
 */
public final class LayoutBuilder {

  private static final int MIN_BUTTON_WIDTH = 80;

  @NotNull
  private final Composite row;
  @NotNull
  private final GridLayout layout;

  public LayoutBuilder(@NotNull Composite parent) {
    // A parent without a layout gets a FillLayout so the row fills it; an existing layout is kept.
    if (parent.getLayout() == null) {
      parent.setLayout(new FillLayout());
    }
    row = new Composite(parent, SWT.NONE);
    layout = new GridLayout(0, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    row.setLayout(layout);
  }

  /** A button for the action, in the place and look its role asks for. */
  @NotNull
  public Button addButton(@NotNull ActionItem action, @NotNull Icons role) {
    // The RADIO role always gives a radio button; otherwise a checkable action gets a check box
    // and any other action a push button.
    final Button button = new Button(row, role == Icons.RADIO ? SWT.RADIO : action.isCheckable() ? SWT.CHECK : SWT.PUSH);
    // HELP and DETAILS buttons keep their natural width at the start of their cell; all other
    // buttons fill their cell.
    final GridData data = place(button, role == Icons.HELP || role == Icons.DETAILS ? SWT.BEGINNING : SWT.FILL);
    show(action, button);
    // Measures the button after show has set its text and image. Example: a button 60 pixels wide
    // gets 80, and one 95 pixels wide keeps 95.
    data.widthHint = Math.max(MIN_BUTTON_WIDTH, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    final PropertyListener listener = property -> {
      // Skips updates that arrive after the button is disposed.
      if (!button.isDisposed()) {
        show(action, button);
      }
    };
    action.addPropertyListener(listener);
    button.addListener(SWT.Selection, event -> {
      if (action.isCheckable() || action.isRadio()) {
        // Copies the button's new state into the action before the action runs.
        action.setSelected(button.getSelection());
      }
      // A radio button also fires Selection when it is deselected; only the newly selected button
      // goes on to run its action.
      if ((button.getStyle() & SWT.RADIO) != 0 && !button.getSelection()) {
        return;
      }
      // Checks again at press time, because the action may have been disabled since the button was
      // last updated.
      if (action.isEnabled()) {
        action.execute();
      }
    });
    return button;
  }

  @NotNull
  public Button addCheckBox(@NotNull String text) {
    final Button button = new Button(row, SWT.CHECK);
    button.setText(text);
    place(button, SWT.BEGINNING);
    return button;
  }

  @NotNull
  public Label addLabel(@NotNull String text) {
    final Label label = new Label(row, SWT.NONE);
    label.setText(text);
    place(label, SWT.BEGINNING);
    return label;
  }

  @NotNull
  public Label addLabel(@NotNull Image image) {
    final Label label = new Label(row, SWT.NONE);
    label.setImage(image);
    place(label, SWT.BEGINNING);
    return label;
  }

  /** The row holding what was added, for the caller to lay out. */
  @NotNull
  public Control build() {
    return row;
  }

  @NotNull
  private GridData place(@NotNull Control control, int alignment) {
    // Each control gets a new column, so the row never wraps.
    layout.numColumns++;
    final GridData data = new GridData(alignment, SWT.CENTER, false, false);
    control.setLayoutData(data);
    return data;
  }

  private static void show(@NotNull ActionItem action, @NotNull Button button) {
    button.setText(action.getText() != null ? action.getText() : "");
    button.setToolTipText(action.getToolTip());
    button.setImage(action.getImage());
    button.setEnabled(action.isEnabled());
    button.setVisible(action.isVisible());
    // Sets selection only for check and radio actions, because a push button has no selection
    // state.
    if (action.isCheckable() || action.isRadio()) {
      button.setSelection(action.isSelected());
    }
  }
}
