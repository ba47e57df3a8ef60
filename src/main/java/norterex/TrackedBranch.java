/*
 * Pairs a local branch with the converter remote it tracks, as built from a ref snapshot. Its
 * destination is the tracking ref, which is null when the upstream is not a known local or remote
 * branch. It also records the remote name the snapshot gave and the raw upstream ref as the merge
 * branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TrackedBranch implements RefPair {

  public TrackedBranch(@NotNull RefName localBranch,
                       @NotNull RemoteBranch remoteBranch,
                       RefName trackingBranch,
                       @NotNull RemoteName remoteRefName,
                       @NotNull RefName mergeBranch) {
    this.localBranch = localBranch;
    this.remoteBranch = remoteBranch;

    // trackingBranch may be null, and getDestination and toString pass the null through.
    this.trackingBranch = trackingBranch;

    this.remoteRefName = remoteRefName;
    this.mergeBranch = mergeBranch;
  }

  @Override
  @NotNull
  public RefName getSource() {
    return this.localBranch;
  }

  @Override
  public RefName getDestination() {
    return trackingBranch;
  }

  @Override
  public String toString() {
    // Example: source refs/heads/a with no tracking ref prints the source followed by 'null'.
    return localBranch + " " + trackingBranch;
  }

  public RemoteName getRemoteRefName() {
    return remoteRefName;
  }

  public RefName getMergeBranch() {
    return mergeBranch;
  }

  @NotNull
  public RemoteBranch getRemoteBranch() {
    return this.remoteBranch;
  }

  private final RefName localBranch;
  private final RemoteBranch remoteBranch;
  private final RefName trackingBranch;
  private final RemoteName remoteRefName;
  private final RefName mergeBranch;
}
