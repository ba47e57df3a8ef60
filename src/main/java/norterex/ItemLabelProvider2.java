/*
 * Combo box of graph colorings whose item labels come from the outer owner panel's
 * entryTypes.typeLabel.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ItemLabelProvider2 extends BranchComboBox {
   final DetailsPanel owner;

   ItemLabelProvider2(DetailsPanel owner, String s, Composite composite) {
      super(s, composite);
      this.owner = owner;
   }

   @NotNull
   protected String formatItem(@NotNull GraphColors item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // entryTypes is read when each label is formatted, so labels follow whatever
         // TreeEntryTypes the owner currently holds; a null label raises IllegalStateException.
         String s = this.owner.owner.entryTypes.typeLabel(item);
         if (s == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return s;
         }
      }
   }

   @Override
   protected String getText(@NotNull Object o) {
      // Items arrive as Object; the cast assumes every item is a GraphColors.
      return this.formatItem((GraphColors) o);
   }
}
