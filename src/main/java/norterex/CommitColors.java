/*
 * Supplies SWT colors for drawing commit refs and maps repository tree nodes to display styles.
 * setDevice creates five colors and dispose releases them, so setDevice must run first: before it,
 * every color field is null, the getters return null and dispose throws NullPointerException.
 * getRefColor picks one of four colors from the flags of a LogEntry, and getDefaultColor returns
 * the fifth. styleFor chooses an Item by checking the node's fields in a fixed priority order.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public final class CommitColors implements NodeStyle, ColorPalette {

   @Override
   public void setDevice(Device device) {
      // Each color is built from an RGB triple plus a label string, and all five belong to the
      // given device.
      this.tagColor = DefaultGraphColors.createColor(device, 255, 241, 191, "tag");
      this.localBranchColor = DefaultGraphColors.createColor(device, 217, 255, 217, "branchLocal");
      this.remoteBranchColor = DefaultGraphColors.createColor(device, 255, 255, 217, "branchRemote");
      this.otherBranchColor = DefaultGraphColors.createColor(device, 216, 216, 216, "branchOther");
      this.headArrowColor = DefaultGraphColors.createColor(device, 64, 128, 64, "headArrow");
   }

   @Override
   public void dispose() {
      // All five colors created in setDevice are released here, and the object cannot draw again
      // until setDevice runs once more.
      this.tagColor.dispose();
      this.remoteBranchColor.dispose();
      this.otherBranchColor.dispose();
      this.localBranchColor.dispose();
      this.headArrowColor.dispose();
   }

   @Override
   public Color getRefColor(NodeView ref) {
      // The argument must be a LogEntry, otherwise the cast throws ClassCastException. The checks
      // run in order, so a removable entry gets the tag color even when it is also a branch.
      LogEntry entry = (LogEntry)ref;
      if (entry.isRemovable()) {
         return this.tagColor;
      } else if (entry.isBranch()) {
         return this.remoteBranchColor;
      } else {
         // An entry that is neither removable nor a branch gets the local color when it is a
         // feature and the grey "other" color otherwise.
         return entry.isFeature() ? this.localBranchColor : this.otherBranchColor;
      }
   }

   @Override
   public Color getDefaultColor() {
      return this.headArrowColor;
   }

   /**
    * The priority order is: a node with a repository gets REPOSITORY, then a favorite gets
    * FAVORITE, then a node with a selectable gets that selectable's own Item, and any other node
    * gets DEFAULT. If the chosen value is null, an IllegalStateException is thrown instead of
    * returning it.
    */
   public Item styleFor(RepositoryTreeNode node) {
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         RepositoryNode item = node.getItem();
         Item r;
         if (item.getRepository() != null) {
            r = Item.REPOSITORY;
            if (r == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return r;
            }
         } else if (item.isFavorite()) {
            r = Item.FAVORITE;
            if (r == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return r;
            }
         } else {
            Selectable selectable = item.getSelectable();
            Item r2;
            if (selectable != null) {
               r2 = selectable.getItem();
               if (r2 == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
               } else {
                  return r2;
               }
            } else {
               r2 = Item.DEFAULT;
               if (r2 == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
               } else {
                  return r2;
               }
            }
         }
      }
   }

   @Override
   public Item styleForItem(RefModel item) {
      // The item must be a RepositoryTreeNode, otherwise the cast throws ClassCastException.
      return this.styleFor((RepositoryTreeNode)item);
   }

   private Color tagColor;
   private Color localBranchColor;
   private Color remoteBranchColor;
   private Color otherBranchColor;
   private Color headArrowColor;
}
