/*
 * Keeps two parallel lists, fields and validators, in which entry i of one belongs to entry i of
 * the other; a field can appear more than once to get several validators. Each distinct field gets
 * one listener, and every command on it runs check again. scheduleCheck merges repeated requests
 * into a single asyncExec on the current Display, so it only has an effect when called on the UI
 * thread.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Binds the input fields of a dialog, page or panel to the validators that check them. Each time
 * a bound field changes, every bound field that the user can change is checked again, each with
 * its own validator and itself as the event; the first failure is shown in the dialog's header
 * and keeps its OK disabled until the input is valid.
 */
public final class FieldBinder implements CommandListener {
  @NotNull
  private final AbstractDialog dialog;
  private final List<CommandEvent> fields = new ArrayList<CommandEvent>();
  private final List<CommitValidator> validators = new ArrayList<CommitValidator>();
  /**
   * True while a deferred check is queued, so several bind calls in a row queue only one check.
   */
  private boolean checkScheduled;
  /**
   * Whether the last check put a failure message in the header.
   */
  private boolean failed;

  public FieldBinder(@NotNull AbstractDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Has validator check field each time a bound field changes. The fields are first checked once
   * the dialog has been built, so OK starts disabled when the initial input is not valid.
   */
  public void bind(@NotNull CommandEvent field, @NotNull CommitValidator validator) {
    // A field bound twice gets only one listener, so a change runs check once rather than once per
    // validator.
    if (!fields.contains(field)) {
      field.addListener(this);
    }
    fields.add(field);
    validators.add(validator);
    scheduleCheck();
  }

  @Override
  public void onCommand(@NotNull CommandEvent event) {
    check();
  }

  /**
   * Checks the bound fields again once the events at hand are handled, as when the fields that
   * the user can change have changed.
   */
  public void scheduleCheck() {
    final Display display = Display.getCurrent();
    // Off the UI thread getCurrent is null, and the call does nothing.
    if (checkScheduled || display == null) {
      return;
    }
    checkScheduled = true;
    display.asyncExec(() -> {
      checkScheduled = false;
      // A dialog that closed meanwhile has nothing left to check.
      if (dialog.getShell() != null) {
        check();
      }
    });
  }

  private void check() {
    for (int i = 0; i < fields.size(); i++) {
      final CommandEvent field = fields.get(i);
      // A field the user can't change now, disabled or on a page that is not shown, isn't checked.
      if (!field.isEnabled() || !field.getControl().isVisible()) {
        continue;
      }
      try {
        validators.get(i).validate(field);
      }
      catch (InvalidFileException e) {
        // The first failure wins, and later fields are not checked until it is fixed.
        failed = true;
        dialog.setMessage(e.getMessage(), false);
        dialog.setOkEnabled(false);
        return;
      }
    }
    // Clears only the message of an earlier failure, not a note the dialog shows itself.
    if (failed) {
      failed = false;
      dialog.setError(null);
    }
    else {
      // With no earlier failure, every passing check enables OK.
      dialog.setOkEnabled(true);
    }
  }
}
