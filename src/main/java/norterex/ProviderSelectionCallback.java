/*
 * Stores the accepted account on the add dialog before confirming it, so getCreatedAccount returns
 * it once the dialog closes.
 */
package norterex;

class ProviderSelectionCallback implements AccountCallback {
  final AddHostingProviderDialog dialog;

  ProviderSelectionCallback(AddHostingProviderDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void accept(RemoteConfig2 account) {
    this.dialog.createdAccount = account;
    AddHostingProviderDialog.confirm(this.dialog);
  }
}
