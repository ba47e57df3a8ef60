/*
 * When the combo fires a command, sets the owner's view model to the combo's selected coloring;
 * the event is only checked for null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ListRefresher implements CommandListener {
   final BranchComboBox list;
   final DetailsPanel owner;

   ListRefresher(DetailsPanel owner, BranchComboBox list) {
      this.owner = owner;
      this.list = list;
   }

   @Override
   public void onCommand(@NotNull CommandEvent event) {
      if (event == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The cast assumes the selected item is a GraphColors.
         this.owner.owner.view.setModel((GraphColors) this.list.getSelectedItem());
      }
   }
}
