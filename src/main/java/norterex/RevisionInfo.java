package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Describes the remote revision of a repository/reference.
 *
 */
public final class RevisionInfo
{
  private final RemoteName repository;
  private final boolean marked;
  private final boolean flagged;
  private final Long revision;

  /**
   * Two nulls are equal. Otherwise ObjectUtil.compareNullable must return 0 first, and then all four
   * fields must match, with repository and revision compared null-safely.
   */
  public static boolean equalTo(final RevisionInfo info1, final RevisionInfo info2)
  {
    final int compare = ObjectUtil.compareNullable(info1, info2);
    if(compare != 0)
      return false;
    // Reaching this point with a null means the compare found no difference, so the pair counts as
    // equal.
    if(info1 == null || info2 == null)
      return true;
    if(!ObjectUtil.equal(info1.repository, info2.repository))
      return false;
    if(info1.marked != info2.marked)
      return false;
    if(info1.flagged != info2.flagged)
      return false;
    if(!ObjectUtil.equal(info1.revision, info2.revision))
      return false;
    return true;
  }

  /**
   * Instantiates a new info.
   *
   * @param   repository
   *          The repository name
   * @param   marked
   *          <code>true</code> for local-only references
   * @param   flagged
   *          whether reference is flagged
   * @param   revision
   *          The remote revision
   */
  public RevisionInfo(@Nullable final RemoteName repository, final boolean marked, final boolean flagged, final Long revision)
  {
    this.repository = repository;
    this.marked = marked;
    this.flagged = flagged;
    this.revision = revision;
  }

  /**
   * Returns the repository name.
   *
   * @return
   */
  @Nullable
  public RemoteName repository()
  {
    return repository;
  }

  /**
   * Returns whether the reference is local-only.
   *
   * @return
   */
  public boolean isMarked()
  {
    return marked;
  }

  /**
   * Returns whether the reference is flagged.
   *
   * @return
   */
  public boolean isFlagged()
  {
    return flagged;
  }

  /**
   * Returns the remote revision on the repository or <code>null</code> if
   * not available.
   *
   * @return The remote revision
   */
  public Long revision()
  {
    return revision;
  }

  /**
   * Returns whether no revision for the reference is available on the
   * repository.
   *
   * @return <code>true</code> for no revision data
   */
  public boolean hasNoRevision()
  {
    return revision == null;
  }
}
