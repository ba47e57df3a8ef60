/*
 * Shows a question dialog whose answer is one of several options, picked with radio buttons placed
 * under the panel that ConfirmDialog builds. The field selection starts as the preselected index
 * and is overwritten by the radio listeners while the dialog is open. open() then turns the OK
 * button into that index. Any other button, or an index outside the options, gives
 * Dialogs.CANCELLED.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Question whose answers are a list of options shown as radio buttons below the headline and
 * details, the given one preselected. Confirming answers with the index of the selected option,
 * cancelling or closing with {@link Dialogs#CANCELLED}.
 */
public class ChoiceDialog extends ConfirmDialog {

  @NotNull
  private final List<String> options;
  /**
   * Index of the checked radio button. A negative or too-large start value checks no button, and
   * open() then reports a cancel unless the user picks one.
   */
  private int selection;
  @NotNull
  private final List<Button> radioButtons = new ArrayList<>();

  private ChoiceDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull List<String> options, int selection,
                       @Nullable ActionContext context) {
    // OK and Cancel are the only two buttons; open() compares the button code that super.open()
    // returns with OK.
    super(DialogKind.QUESTION, title, message, details, Messages.getOkLabel(), Messages.getCancelLabel(), true, null, context);
    this.options = options;
    this.selection = selection;
  }

  /**
   * A choice of the given options with the option at index selection preselected; open it with the
   * listener of the chosen index.
   */
  @NotNull
  public static ChoiceDialog create(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull List<String> options,
                                    int selection, @Nullable ActionContext context) {
    return new ChoiceDialog(title, message, details, options, selection, context);
  }

  /**
   * As {@link #create(String, String, String, List, int, ActionContext)}.
   */
  @NotNull
  public static ChoiceDialog show(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull List<String> options,
                                  int selection, @Nullable ActionContext context) {
    return create(title, message, details, options, selection, context);
  }

  @Override
  protected Control createControl(@NotNull Composite parent, int icon, @Nullable AccountFilter filter) {
    final Composite panel = (Composite) super.createControl(parent, icon, filter);
    final Composite group = new Composite(panel, SWT.NONE);
    group.setLayout(new GridLayout(1, false));
    group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
    // Cleared first so that building the control a second time does not keep buttons from an
    // earlier panel.
    radioButtons.clear();
    for (int i = 0; i < options.size(); i++) {
      // A copy made for each pass of the loop, because the listener lambda can only capture an
      // effectively final variable.
      final int index = i;
      final Button radio = new Button(group, SWT.RADIO);
      radio.setText(options.get(i));
      radio.setSelection(i == selection);
      radio.addListener(SWT.Selection, e -> {
        // SWT also sends a selection event to the radio button being unchecked, so only the newly
        // checked button writes its index.
        if (radio.getSelection()) {
          selection = index;
        }
      });
      radioButtons.add(radio);
    }
    return panel;
  }

  /**
   * Shows the dialog and returns the index of the chosen option, or {@link Dialogs#CANCELLED}.
   */
  @Override
  public int open() {
    final int button = super.open();
    // For example, with three options, OK with selection 2 returns 2, while Cancel, or OK with
    // selection -1, returns Dialogs.CANCELLED.
    return button == OK && selection >= 0 && selection < options.size() ? selection : Dialogs.CANCELLED;
  }
}
