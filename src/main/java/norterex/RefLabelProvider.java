/*
 * Combo box of refs that shows each entry by its short name; getText casts each item to RefTarget
 * and delegates to getRefName.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefLabelProvider extends BranchComboBox {
  final SelectTrackedBranchDialog owner;

  RefLabelProvider(SelectTrackedBranchDialog owner, String label, Composite parent) {
    super(label, parent);
    this.owner = owner;
  }

  @NotNull
  protected String getRefName(@NotNull RefTarget entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      @Nullable String name = entry.getRef().getShortName();
      // A null short name raises IllegalStateException instead of showing a blank entry.
      if (name == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return name;
      }
    }
  }

  @Override
  protected String getText(Object item) {
    // Items that are not RefTarget instances fail with ClassCastException.
    return this.getRefName((RefTarget)item);
  }
}
