/*
 * Supplies the directory label shown in a change tree's path column. It reads the map that
 * ChangeTreeModel.collectNodes fills for each repository. It falls back to the parent directory's
 * own name when the item's repository has no entry.
 */
package norterex;

import java.util.Map;

import com.miratra.common.gui.ColumnMode;
import com.miratra.core.gui.MarkdownWriter;

class ChangeLabelProvider extends ItemRendererBase {
   final ChangeTreeModel owner;

   ChangeLabelProvider(final ChangeTreeModel owner,final String name) {
      super(name);
      this.owner = owner;
      setColumnMode(ColumnMode.PATH);
   }

   protected String getLabel(final TimestampedItem item) {
      if(item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
      } else {
         // The outer map is keyed by the resolved item's file item. The inner map goes from a
         // directory path to its display path.
         Map labelsInRepo = (Map)owner.labelsByRepository.get(item.getResolved().getFileItem());
         // When a repository map exists but has no entry for this parent, the lookup returns null
         // rather than the name.
         return labelsInRepo == null?item.getDescriptor().getPath().getParent().getName():(String)labelsInRepo.get(item.getDescriptor().getPath().getParent());
      }
   }

   protected void renderLabel(final TimestampedItem item,final MarkdownWriter writer) {
      if(item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
      } else if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","1"));
      } else {
         writer.write(this.getLabel(item));
      }
   }

   /**
    * The table passes plain objects. A non-TimestampedItem fails the cast with ClassCastException.
    */
   @Override
   protected String getItemText(final Object item) {
      return getLabel((TimestampedItem)item);
   }

   @Override
   protected void renderCell(final Object item,final MarkdownWriter writer) {
      renderLabel((TimestampedItem)item,writer);
   }
}
