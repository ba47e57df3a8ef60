/*
 * Question dialog shown when an operation meets local changes: it asks whether to stash and retry,
 * with Save Stash, an optional Discard and Cancel buttons plus an auto-stash checkbox. close
 * copies the checkbox state into a field, so callers can still read it through isAutoStash after
 * the widgets are gone.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class LocalChangesPage extends MessageDialogBase {
   private final boolean allowDiscard;
   Button autoStashCheckbox;
   private boolean autoStashSelected;

   public LocalChangesPage(String operationName, boolean allowDiscard, @NotNull ActionContext context) {
      super(SWT.ICON_QUESTION, operationName, "Do you want to save local changes to a stash and retry " + operationName + "?", operationName + " may require a clean working tree to complete successfully. After the " + operationName + " succeeded, the stashed local changes will be automatically reapplied.", context);
      this.allowDiscard = allowDiscard;
   }

   protected Button createButtons(@NotNull LayoutBuilder layout, @NotNull AccountFilter locator) {
      this.autoStashCheckbox = layout.addCheckBox("Automatically save stash");
      locator.register(this.autoStashCheckbox);
      // Save Stash closes the dialog with result 8, the value StashPageHolder checks, and Discard
      // closes it with 4.
      Button selection = this.addButton("Save Stash", 8, Icons.ACCEPT, layout, locator);
      if (this.allowDiscard) {
         Button discard = this.addButton("Discard", 4, Icons.DISCARD, layout, locator);
         this.autoStashCheckbox.addSelectionListener(new DiscardButtonToggle(this, discard));
      }

      this.addButton(Messages.getCancelLabel(), -1, Icons.CANCEL, layout, (AccountFilter)null);
      return selection;
   }

   public void close(int result) {
      this.autoStashSelected = this.autoStashCheckbox.getSelection();
      super.close(result);
   }

   public boolean isAutoStash() {
      return this.autoStashSelected;
   }
}
