/*
 * Dialog that lets the user pick a hosting provider and fill in a new account for it, built around
 * a HostingAccountPanel. Pressing OK only starts the panel's save; the dialog closes later, when
 * ProviderSelectionCallback stores the created account and calls confirm, which runs the inherited
 * OK handling. The panel reports task problems to this dialog through a ProgressTaskRunner.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class AddHostingProviderDialog extends AbstractDialog {
  private final HostingAccountPanel panel;
  RemoteConfig2 createdAccount;

  public AddHostingProviderDialog(ExistingAccountsSupplier existingAccounts, MasterPasswordStore settings, Config2 environment, ActionContext owner) {
    super(268437600, "Configure a new hosting provider account", "Select for which hosting provider you want to configure a new account.", owner);
    if (existingAccounts == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    // The panel gets no default entry, so the combo lists only providers.
    this.panel = new HostingAccountPanel(false, null, existingAccounts, settings, new ProgressTaskRunner(this, environment, owner), new ProviderSelectionCallback(this), environment, owner);
    this.setTitle("Add Hosting Provider");
    this.getOkButton().setText("Add");
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Control control = this.panel.buildPage(this.controlGroup, parent);
    if (control == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return control;
    }
  }

  @Override
  protected void onOk() {
    // The returned flag is ignored: with no provider selected nothing happens and the dialog stays
    // open.
    this.panel.save();
  }

  /**
   * Null until the callback has stored an account.
   */
  public RemoteConfig2 getCreatedAccount() {
    return this.createdAccount;
  }

  // lets the callback finish the dialog with the inherited OK handling
  static void confirm(AddHostingProviderDialog dialog) {
    dialog.superOnOk();
  }

  private void superOnOk() {
    super.onOk();
  }
}
