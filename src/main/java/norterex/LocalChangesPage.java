package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class LocalChangesPage extends PageBase {
   private final boolean allowDiscard;
   Button autoStashCheckbox;
   private boolean autoStashSelected;

   public LocalChangesPage(String operationName, boolean allowDiscard, @NotNull ActionContext context) {
      super(QUESTION, operationName, "Do you want to save local changes to a stash and retry " + operationName + "?", operationName + " may require a clean working tree to complete successfully. After the " + operationName + " succeeded, the stashed local changes will be automatically reapplied.", context);
      this.allowDiscard = allowDiscard;
   }

   protected Button createButtons(@NotNull LayoutBuilder layout, @NotNull AccountFilter locator) {
      this.autoStashCheckbox = layout.addCheckBox("Automatically save stash");
      locator.register(this.autoStashCheckbox);
      Button selection = this.createButton("Save Stash", 8, Icons.ACCEPT, layout, locator);
      if (this.allowDiscard) {
         Button discard = this.createButton("Discard", 4, Icons.DISCARD, layout, locator);
         this.autoStashCheckbox.addSelectionListener(new DiscardButtonToggle(this, discard));
      }

      this.createButton(Messages.getCancelLabel(), -1, Icons.CANCEL, layout, (AccountFilter)null);
      return selection;
   }

   protected void onResult(int result) {
      this.autoStashSelected = this.autoStashCheckbox.getSelection();
      super.onResult(result);
   }

   public boolean isAutoStash() {
      return this.autoStashSelected;
   }
}
