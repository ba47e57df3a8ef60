/*
 * Branch combo box that labels each item with the name of its RemoteName.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class ItemLabelProvider extends BranchComboBox {
   final GitFlowConfigDialog owner;

   ItemLabelProvider(GitFlowConfigDialog owner, Composite parent) {
      super(null, parent);
      this.owner = owner;
   }

   protected String textOf(RemoteName ref) {
      if(ref == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The name is shown unchanged; a null name fails the not-null check instead of showing an
         // empty label.
         String flatBranch = ref.getName();
         if(flatBranch == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return flatBranch;
         }
      }
   }

   @Override
   protected String getText(Object value) {
      // The cast assumes every combo item is a RemoteName; any other value throws
      // ClassCastException.
      return this.textOf((RemoteName)value);
   }
}
