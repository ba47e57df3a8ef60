/*
 * Action that takes the account just created by the add-provider dialog, adds it to the account
 * set, and then refreshes the owner panel's account list.
 */
package norterex;

class LoadCallback extends AbstractAction {
   final AddHostingProviderDialog source;
   final AccountSet list;
   final HostingProvidersPanel owner;

   LoadCallback(final HostingProvidersPanel owner, final AddHostingProviderDialog source, final AccountSet list) {
      this.owner = owner;
      this.source = source;
      this.list = list;
   }

   @Override
   protected void execute() {
      RemoteConfig2 account = (RemoteConfig2)Preconditions.checkNotNull(this.source.getCreatedAccount());
      this.list.add(account);
      this.owner.accountModel.getController().refresh();
   }
}
