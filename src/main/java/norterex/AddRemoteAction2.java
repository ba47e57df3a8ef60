/*
 * Action handed to the add-remote dialog's open call. When executed, it reads the dialog's remote
 * name, URL and verify-connection flag and passes them, with the stored branch context, to
 * RemoteSetup.setRemote.
 */
package norterex;

class AddRemoteAction2 extends AbstractAction
{
  final BranchContext branchContext;
  final AddRemoteDialog remoteInfo;
  final RemoteSetup setup;

  AddRemoteAction2(final RemoteSetup setup, final BranchContext context, final AddRemoteDialog remoteInfo)
  {
    this.setup = setup;
    this.branchContext = context;
    this.remoteInfo = remoteInfo;
  }

  @Override
  protected void execute()
  {
    this.setup.setRemote(this.branchContext, this.remoteInfo.getRemoteName(), this.remoteInfo.getUrl(), this.remoteInfo.isVerifyConnection());
  }
}
