/*
 * Drives adding a remote. addRemote collects existing remote names and opens AddRemoteDialog
 * prefilled with the last attempted name and URL. Its action calls setRemote, which stores the
 * input and runs a SetRemoteTask. The stored values are cleared only when that task completes, so
 * a failed or cancelled attempt reopens with the same input.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RemoteSetup
{
  private final AppliedContext remoteRepo;
  private final HostingProviderRegistry remoteProvider;
  private final Config2 settings;

  /**
   * Also read by SetRemoteTask, which uses them for the added remote's name and the verify
   * message.
   */
  String remoteName;
  String remoteUrl;

  public RemoteSetup(@NotNull final AppliedContext remoteRepo, @NotNull final HostingProviderRegistry remoteProvider, @NotNull final Config2 settings)
  {
    this.remoteRepo = remoteRepo;
    this.remoteProvider = remoteProvider;
    this.settings = settings;
  }


  public void addRemote(@NotNull final BranchContext repo)
  {
    // Names of configured remotes and remote branches are passed to the dialog as the existing
    // names.
    final Set names = new HashSet();
    for (final RemoteEntry3 entry : repo.getConfig().getRemotes())
      names.add(entry.getName());
    for (final RemoteBranch branch : repo.getConfig().getRemoteBranches())
      names.add(branch.getName3());
    String remoteName = this.remoteName;
    // "origin" is suggested only when nothing is remembered and the repository has no remotes and
    // no remote branches.
    if (remoteName == null && names.isEmpty())
      remoteName = "origin";

    final AddRemoteDialog dialog = new AddRemoteDialog(remoteName, this.remoteUrl, names, repo.getFile(), this.remoteRepo.getActionContext(), this.remoteProvider, this.settings);

    dialog.open(new AddRemoteAction2(this, repo, dialog));
  }


  final void setRemote(final BranchContext repo, final String remoteName,
    final String url, final boolean verifyConnection)
  {
    this.remoteName = remoteName;
    this.remoteUrl = url;
    // Parsed from the stored URL; the task receives this parsed form while its message shows the
    // raw string.
    final RemoteUrl parsed = RemoteUrl.parse(this.remoteUrl);
    this.remoteRepo.getOperationFilter().execute(new SetRemoteTask(this, repo, verifyConnection, parsed), new PrefixFilter(RemoteTexts.getAddTitle()));
  }
}
