/*
 * Combo box for RemoteChooserDialog whose items are RemoteName values. getText casts each item and
 * shows its name. An item of another type fails with ClassCastException, and a null name with
 * IllegalStateException.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RemoteItemField extends BranchComboBox {
  final RemoteChooserDialog owner;

  RemoteItemField(RemoteChooserDialog owner, String label, Composite parent) {
    super(label, parent);
    this.owner = owner;
  }

  protected String toText(@NotNull RemoteName remoteName) {
    if (remoteName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      String name = remoteName.getName();
      if (name == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return name;
      }
    }
  }

  @Override
  protected String getText(Object item) {
    return this.toText((RemoteName)item);
  }
}
