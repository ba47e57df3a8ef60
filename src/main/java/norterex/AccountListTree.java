/*
 * Provider combo for the hosting account panel. Each row is labelled from the item itself when it
 * is a FlowHost, otherwise from the owning panel's default provider name, which is the one
 * non-provider entry that buildPage puts in the list.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class AccountListTree extends BranchComboBox {
  final HostingAccountPanel owner;

  AccountListTree(HostingAccountPanel owner, String label, Composite parent) {
    super(label, parent);
    this.owner = owner;
  }

  @Override
  protected String getText(Object item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (item instanceof FlowHost) {
      String label = ((FlowHost) item).getLabel(false);
      if (label == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return label;
      }
    } else {
      // A null default name gives an empty label rather than a null one.
      String defaultName = this.owner.defaultProviderName;
      String text = Strings.nullToEmpty(defaultName);
      if (text == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return text;
      }
    }
  }
}
