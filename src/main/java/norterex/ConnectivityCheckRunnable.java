/*
 * Step handed to an editor's save for a newly added account: it runs a connectivity check through
 * the panel's task runner, reporting the account to the panel's accountSaver and problems to a
 * TaskProblemSink.
 */
package norterex;

class ConnectivityCheckRunnable implements Runnable {
  final FlowHost provider;
  final RemoteConfig2 account;
  final HostingAccountPanel dialog;

  ConnectivityCheckRunnable(HostingAccountPanel dialog, FlowHost provider, RemoteConfig2 account) {
    this.dialog = dialog;
    this.provider = provider;
    this.account = account;
  }

  @Override
  public void run() {
    ConnectivityCheck check = new ConnectivityCheck(this.provider, this.account, this.dialog.accountSaver, new TaskProblemSink(this.dialog, this.dialog.owner));
    this.dialog.taskRunner.runTask("Checking connectivity", "Please wait a few moments while connectivity to the hosting provider is checked.", check);
  }
}
