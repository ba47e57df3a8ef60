/*
 * Builds a LocalChangesPage for the owning operation and, when the Save Stash result arrives,
 * turns on automatic stashing if the page's checkbox was ticked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StashPageHolder extends PageHolder {
   final StashOptions options;
   final AutoStashOperation owner;
   private LocalChangesPage page;

   StashPageHolder(AutoStashOperation owner, StashOptions options) {
      this.owner = owner;
      this.options = options;
   }

   @NotNull
   protected Dialog createPage() {
      // The owner's automaticStash flag decides whether the page offers Discard.
      this.page = new LocalChangesPage(this.owner.operationName, this.owner.automaticStash, this.owner.context);
      return this.page;
   }

   public void onStep(int step) {
      super.onStep(step);
      // 8 is the result of the "Save Stash" button
      if (step == 8) {
         boolean autoStash = this.page.isAutoStash();
         // The option is only ever switched on here; an unticked box leaves the stored setting
         // unchanged.
         if (autoStash) {
            this.options.setStashAutomatically(true);
         }
      }

   }
}
