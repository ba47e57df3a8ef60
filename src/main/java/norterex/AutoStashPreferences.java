/*
 * Preferences page holding one checkbox for automatic stashing: setStashOptions copies the stored
 * flag into the box, and loadStashOptions writes the box back into the options.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class AutoStashPreferences {
   private CheckBox autoStashOption;

   public String getTitle() {
      return "Stash";
   }

   @NotNull
   public GridLayoutHelper createControl(@NotNull Composite parent) {
      // The checkbox exists only after this runs, so every other method must be called after
      // createControl.
      this.autoStashOption = new CheckBox("Automatically save stash, if Pull, Checkout or Interactive Rebase fail because of local changes", parent);
      GridLayoutHelper layout = new GridLayoutHelper(parent);
      layout.addFillColumn();
      layout.addRow();
      // The single fill column holds the checkbox in row 0, column 0.
      layout.add(this.autoStashOption, 0, 0);
      return layout;
   }

   public void setOptionsPanel(AccountFilter panel) {
      this.autoStashOption.addFilter(panel);
   }

   public void setStashOptions(StashOptions options) {
      this.autoStashOption.setSelected(options.getStashAutomatically());
   }

   public void loadStashOptions(StashOptions options) {
      options.setStashAutomatically(this.autoStashOption.isSelected());
   }
}
