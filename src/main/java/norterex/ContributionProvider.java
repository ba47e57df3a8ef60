/*
 * Adds the owner panel's toolbar item to a toolbar only while the panel's visibility reports it
 * visible or active; otherwise it contributes nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ContributionProvider implements ToolBarContributor {
   final OwnerPanel owner;

   ContributionProvider(OwnerPanel owner) {
      this.owner = owner;
   }

   @Override
   public void contribute(@NotNull ToolBarItems items) {
      if (items == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         if (this.owner.visibility.isVisible() || this.owner.visibility.isActive()) {
            items.add(this.owner.toolBarItem);
         }

      }
   }
}
