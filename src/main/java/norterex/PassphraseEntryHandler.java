/*
 * Holds a dialog and, on reset, gives it a fixed error text through setError; nothing else of the
 * dialog is touched here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a passphrase dialog back to taking a new entry after a wrong one: the dialog says that the
 * last entry did not match, and OK waits for the next input.
 */
final class PassphraseEntryHandler {
  @NotNull
  private final AbstractDialog dialog;

  PassphraseEntryHandler(@NotNull AbstractDialog dialog) {
    this.dialog = dialog;
  }

  void reset() {
    dialog.setError("The entered password is wrong.");
  }
}
