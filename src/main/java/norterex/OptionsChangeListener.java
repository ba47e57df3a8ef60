/*
 * Listens to the three merge radio buttons and, on every command event, asks MergeOptionsPage to
 * recompute whether the commit message panel is enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OptionsChangeListener implements CommandListener {
   final MergeOptionsPage form;

   OptionsChangeListener(final MergeOptionsPage form) {
      this.form = form;
   }

   @Override
   public void onCommand(@NotNull final CommandEvent event) {
      if (event == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.form.updateCommitMessageEnabled();
      }
   }
}
