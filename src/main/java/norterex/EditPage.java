/*
 * Runs one input dialog for both adding and editing a list item. open or openForAdd stores the
 * item, the list and a handler, then opens the dialog. Focus setup either fills the fields from
 * the item or clears them. OK checks the input against the list before saveTo runs. The subclass
 * supplies filling, clearing, the per-item clash check and saving.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds an item to a list or edits one of it: the fields are filled from the edited
 * item, or reset for a new one; OK checks the input against every other item of the list, and only
 * where none clashes the input is saved into the item and handed on.
 */
abstract class EditPage extends AbstractDialog {
  @Nullable
  private Object item;
  @NotNull
  private List<?> items = Collections.emptyList();
  @Nullable
  private CompletionHandler2 completionHandler;

  protected EditPage(@Nullable String header, @Nullable String description, @NotNull String okLabel, @NotNull ActionContext actionContext) {
    super(268437616, header, description, actionContext);
    getOkButton().setText(okLabel);
  }

  /** Empties the fields for a new item. */
  protected abstract void reset();

  /** Fills the fields from the edited item. */
  protected abstract void fillFields(Object item);

  /**
   * Throws where the input clashes with the other item.
   */
  protected abstract void checkUnique(Object other) throws InvalidFileException;

  /**
   * Stores the input into the item, or into a new one for null, and hands it to the handler.
   */
  protected abstract void saveTo(Object item, CompletionHandler2 completionHandler);

  /**
   * Edits the item, one of items; runs the action once the change is saved.
   */
  public void open(@NotNull Object item, @NotNull List<?> items, @NotNull Runnable onSaved) {
    this.item = item;
    this.items = items;
    // The handler ignores its result, since editing only needs to know that the save happened.
    this.completionHandler = result -> onSaved.run();
    open();
  }

  /**
   * Adds a new item to items; the handler receives it once it is saved.
   */
  public void openForAdd(@NotNull List<?> items, @NotNull CompletionHandler2 completionHandler) {
    this.item = null;
    this.items = items;
    this.completionHandler = completionHandler;
    open();
  }

  @Override
  protected void initFocus() {
    // An edited item fills the fields and a new one clears them, so nothing is left over from the
    // dialog's last use.
    if (item != null) {
      fillFields(item);
    }
    else {
      reset();
    }
    super.initFocus();
  }

  /**
   * Checks the input against every other item of the list, as users are told apart by their email
   * address.
   */
  protected final void checkEmailUnique() throws InvalidFileException {
    // A brand-new item is compared with every entry of the list.
    for (Object other : items) {
      // The comparison is by identity, so the edited item itself is skipped while a distinct but
      // equal item is still checked.
      if (other != item) {
        checkUnique(other);
      }
    }
  }

  @Override
  protected void onOk() {
    try {
      checkEmailUnique();
    }
    catch (InvalidFileException e) {
      // On a clash the message is shown and the method returns, so the dialog stays open with the
      // input kept and nothing is saved.
      setError(e.getMessage());
      return;
    }
    // saveTo runs before super.onOk, and only after every other item passed the check.
    saveTo(item, completionHandler);
    super.onOk();
  }
}
