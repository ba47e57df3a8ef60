package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for creating {@link RevisionInfo}.
 *
 */
public final class RevisionInfoFactory
{
  /**
   * Creates info for the reference {@link BranchName#NONE}.
   *
   * @param   refs
   *          The ref store
   * @return The created info
   */
  @Nullable
  public static RevisionInfo forRepository(@NotNull final RefSnapshot refs)
  {
    return forReference(BranchName.NONE, refs);
  }

  /**
   * Creates info for the given branch or head reference.
   *
   * @param   ref
   *          The reference
   * @param   refs
   *          The branch store
   * @return The created info
   */
  @Nullable
  public static RevisionInfo forRepositoryChecked(@NotNull final RefName ref, @NotNull final RefSnapshot refs)
  {
    // Only branch or head references are allowed; anything else fails the precondition.
    Preconditions.check(ref.isBranch() || ref.isHead());

    return forReference(RefName.resolveOrNull(ref), refs);
  }

  /**
   * Creates info for the specified remote reference.
   *
   * @param   ref
   *          The reference
   * @param   refs
   *          The branch store
   * @return The created info
   */
  @Nullable
  public static RevisionInfo forRequest(final RefName ref, final RefSnapshot refs)
  {
    // Only remote branches are allowed. A branch missing from the filtered refs gives null rather
    // than an error.
    Preconditions.check(ref.isRemoteBranch());

    final BranchName branch = RefName.resolveOrNull(ref);

    if (!RepositoryConfig2.filterRefs(refs).contains(branch))
    {
      return null;
    }

    // Check identity of name in reference and repository
    final RemoteName refRemote = ref.getRemote();
    final RemoteName remote = refs.getRemoteName(branch);

    // When both names are known, the remote in the reference has to match the remote the store
    // reports for the branch.
    Preconditions.check(
        refRemote == null ||
        remote == null ||
        RemoteName.isSameRef(refRemote, new RemoteName(remote.toString())));

    // Remote branches are never marked local-only.
    return new RevisionInfo(remote, false, refs.isFlagged(branch), refs.getRevision(branch));
  }

  @Nullable
  private static RevisionInfo forReference(final BranchName ref, final RefSnapshot refs)
  {
    if (!RepositoryConfig2.filterRefs(refs).contains(ref))
    {
      return null;
    }

    final RemoteName remote = refs.getRemoteName(ref);
    // A reference counts as local-only only when the store says so and it is not a symbolic ref
    // with a target.
    final boolean local = (refs.getTarget(ref) == null || !refs.isSymbolic(ref)) && refs.isLocalOnly(ref);

    return new RevisionInfo(remote, local, refs.isFlagged(ref), refs.getRevision(ref));
  }
}
